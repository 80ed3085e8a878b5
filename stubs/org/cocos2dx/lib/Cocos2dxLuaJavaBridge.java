package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua here. Each call is logged and kept in
 * order in CALLS, where a test or a try reads what Lua would have received, e.g.
 * "function 7 FAIL", "global setChannel gp", "retain 7", "release 7".
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static int keep(String call) {
        Log.i("Cocos2dxLuaJavaBridge", call);
        CALLS.add(call);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return keep("function " + luaFunctionId + " " + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return keep("global " + luaFunctionName + " " + value);
    }

    public static int retainLuaFunction(int luaFunctionId) {
        return keep("retain " + luaFunctionId);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return keep("release " + luaFunctionId);
    }
}
