/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.elnovia.jiyouappforandroid.entity;

public class ESuccess {

}
