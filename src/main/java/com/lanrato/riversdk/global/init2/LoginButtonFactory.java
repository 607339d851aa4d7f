/*
 * Maps login user types to concrete authorized login button views and reads the game's configured
 * third-party login list from the string array resource g1_sdk_third_login_type_array.
 * createLoginButton builds one button per type, getThirdLoginCodes turns the configured entries
 * into short channel codes, and supportsThirdLogin checks a single type against the same array.
 * The two array readers resolve entries differently: one goes through UserType.toUserType, the
 * other needs an exact match on the enum constant name.
 */
package com.lanrato.riversdk.global.init2;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.handler.LoginViewController;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.TWAuthorizedLoginBtn;

import java.util.ArrayList;
import java.util.List;

public class LoginButtonFactory {

    public static BaseAuthorizedLoginButton createLoginButton(UserType type, Context context,
                                                              LoginViewController controller,
                                                              PurchaseCallback loginResultCallback) {
        // Stays null for any type without a case below, such as MIGRATE_CODE, so callers must
        // handle a null button.
        BaseAuthorizedLoginButton button = null;
        switch(type) {
            case FACEBOOK_TYPE:
                button = new FbAuthorizedLoginBtn(context, controller, loginResultCallback);
                break;
            case GOOGLE_TYPE:
                button = new GoogleAuthrizedLoginBtn(context, controller, loginResultCallback);
                break;
            case LINE_TYPE:
                button = new LineAuthorizedLoginBtn(context, controller, loginResultCallback);
                break;
            case NAVER_TYPE:
                button = new NaverAuthorizedLoginBtn(context, controller, loginResultCallback);
                break;
            case ANYNOMOUS_TYPE:
                button = new GuestAuthorizedLoginBtn(context, controller, loginResultCallback);
                break;
            case TWITTER_TYPE:
                button = new TWAuthorizedLoginBtn(context, controller, loginResultCallback);
                break;
            default:break;
        }
        return button;
    }

    /**
     * Codes follow the array order and repeat if an entry repeats; for example, a Facebook entry
     * followed by a Google entry gives [fb, gp]. MIGRATE_CODE maps to mg here even though
     * createLoginButton has no button for it.
     */
    public static List<String> getThirdLoginCodes(Context context) {
        List<String> codes = new ArrayList<>();
        try {
            String[] types = context.getResources().getStringArray(
                    ResourceUtils.getArrayId(context,"g1_sdk_third_login_type_array"));
            for(String type : types) {
                UserType userType = UserType.toUserType(type);
                switch (userType) {
                    case FACEBOOK_TYPE:
                        codes.add("fb");
                        break;
                    case GOOGLE_TYPE:
                        codes.add("gp");
                        break;
                    case MIGRATE_CODE:
                        codes.add("mg");
                        break;
                    case LINE_TYPE:
                        codes.add("ln");
                        break;
                    case NAVER_TYPE:
                        codes.add("nv");
                        break;
                    case TWITTER_TYPE:
                        codes.add("tw");
                        break;
                    default:break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing resource or a failing conversion, stops the loop,
            // and the codes gathered up to that point are still returned.
            e.printStackTrace();
        }
        return codes;
    }

    /**
     * An entry matches only if it equals type.name() exactly and case-sensitively, e.g. the text
     * GOOGLE_TYPE; unlike getThirdLoginCodes, nothing is caught here, so a missing resource throws
     * to the caller.
     */
    public static boolean supportsThirdLogin(Context context, UserType type) {
        String[] types = context.getResources().getStringArray(
                ResourceUtils.getArrayId(context,"g1_sdk_third_login_type_array"));
        if (types != null) {
            for(String supportType : types) {
                if (supportType.equals(type.name())) {
                    return true;
                }
            }
        }
        return false;
    }
}
