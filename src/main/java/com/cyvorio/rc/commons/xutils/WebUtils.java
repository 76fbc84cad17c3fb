/*
 * Parses URLs from web content: the scheme, the method name of a "hybird:" URL and a query
 * parameter value, each read after UTF-8 percent-decoding, with null when absent.
 * openHybirdUrlInMain hands a URL on to the main module through the ModuleManager.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebUtils {

    public static String getUrlScheme(String url) {
        try {
            if (TextUtils.isEmpty(url))
                return null;

            String decode = URLDecoder.decode(url, "UTF-8");
            if (!TextUtils.isEmpty(decode) && decode.indexOf(":") != -1) {
                return decode.substring(0, decode.indexOf(":"));
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getHybirdMethodName(String url) {
        try {
            String decode = URLDecoder.decode(url, "UTF-8");
            if (!TextUtils.isEmpty(decode) && decode.indexOf("hybird:") != -1
                    && decode.indexOf("method/") != -1) {
                int start = decode.indexOf("method/")
                        + "method/".length();
                if (start >= decode.length()) {
                    return null;
                }
                int index = decode.indexOf("?", start);
                String method = decode.substring(start, index == -1 ? decode.length() : index);
                return method;
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getUrlParamValue(String url, String paramName) {
        try {
            String decode = URLDecoder.decode(url, "UTF-8");
            // This substring test only pre-filters, so a name that appears only inside another
            // pair still reaches the exact comparison below and can yield null.
            if (!TextUtils.isEmpty(decode) && !TextUtils.isEmpty(paramName)
                    && decode.indexOf(paramName) != -1) {
                // The query is split into "&"-separated pairs before each name and value is
                // decoded, and the first pair whose name equals paramName counts. For example,
                // "a?id=5&b=2" with "id" gives "5". A URL encoded whole (no "?" before decoding)
                // is split once decoded.
                String whole = url.indexOf("?") != -1 ? url : decode;
                int query = whole.indexOf("?");
                for (String pair : whole.substring(query + 1).split("&")) {
                    int eq = pair.indexOf("=");
                    if (eq != -1 && paramName.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                }
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static void openHybirdUrlInMain(final BaseUIFragment uiFragment, final String url) {
        if (TextUtils.isEmpty(url)) return;
            ModuleManager moduleManager = (ModuleManager) uiFragment.getSystemService("com.cyvorio.module_manager");
            Bundle args = new Bundle();
            args.putString("bundle_args_hybird_url", url);
            // The URL travels under "bundle_args_hybird_url" with the action
            // "handle_hybird_in_main" to the module "module_id_cyvorio_main".
            moduleManager.dispatchAction(uiFragment, "module_id_cyvorio_main", "handle_hybird_in_main", args);
    }


}
