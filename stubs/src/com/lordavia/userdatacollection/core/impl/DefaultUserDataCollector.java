// Stand-in for the maker's user data collection library (not available here): collects
// nothing and reports success.
package com.lordavia.userdatacollection.core.impl;

import android.content.Context;

import com.lordavia.userdatacollection.core.UserDataCollector;

import io.reactivex.Observable;

public class DefaultUserDataCollector implements UserDataCollector {
    @Override
    public Observable<Boolean> collect(Context context, boolean force) {
        return Observable.just(true);
    }
}
