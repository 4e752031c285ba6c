/*
 * Saves the login activity's spinner flag into a Bundle and reads it back, so the flag survives
 * the activity being recreated. save and restore use the same key, isLoginSpinnerShowing, through
 * one shared helper.
 */
package com.cytetra.dorvotix.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * This class is generated, do not modify it.
 */
public class LoginActivity$$StateSaver<T extends LoginActivity> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.cytetra.dorvotix.ui.LoginActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putBoolean(state, "isLoginSpinnerShowing", target.isLoginSpinnerShowing);
    }

    @Override
    public void restore(T target, Bundle state) {
        // Uses the same key as save; renaming one key without the other would lose the flag.
        target.isLoginSpinnerShowing = HELPER.getBoolean(state, "isLoginSpinnerShowing");
    }
}
