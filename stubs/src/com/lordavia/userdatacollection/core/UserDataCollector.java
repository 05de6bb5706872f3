// Stand-in for the maker's user data collection library (not available here).
package com.lordavia.userdatacollection.core;

import android.content.Context;

import io.reactivex.Observable;

public interface UserDataCollector {
    Observable<Boolean> collect(Context context, boolean force);
}
