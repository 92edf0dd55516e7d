/*
 * Connectivity check delegated entirely to HTTPTool.isConnectInternet.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetworkConnections {

    public static boolean isNetworkConnected(Context context) {
        return HTTPTool.isConnectInternet(context);
    }
}
