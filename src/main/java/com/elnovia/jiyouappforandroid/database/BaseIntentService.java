/*
 * Only passes the worker thread's name on to IntentService; subclasses supply onHandleIntent.
 */
package com.elnovia.jiyouappforandroid.database;

import android.app.IntentService;

/**
 * Base of the app's IntentServices; each works its intents one by one off the main thread.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
