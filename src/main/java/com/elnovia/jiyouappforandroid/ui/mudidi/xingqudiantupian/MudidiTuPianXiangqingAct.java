/*
 * Reuses XQDTPXiangqingAct unchanged under a separate activity class.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

public class MudidiTuPianXiangqingAct extends XQDTPXiangqingAct {

}
