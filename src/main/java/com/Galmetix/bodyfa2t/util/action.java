/*
 * Holds shared constants and state for passing data between screens: string keys for intent extras
 * and actions, static result fields that any screen can read or assign, a MyFitnessPal address
 * lookup, and five fixed coefficient arrays.
 */
package com.Galmetix.bodyfa2t.util;

public class action {

    //add new userinfo
    public static final String intent_userid = "Measurement.android.intent.name.USERID";
    /**
     * Sender and receiver must use the same constant, since an extra stored under a different
     * string is not found on reading.
     */
    public static final String intent_username = "Measurement.android.intent.name.USERNAME";
    public static final String intent_userweight = "Measurement.android.intent.name.USERWEIGHT";
    public static final String intent_isedited = "Measurement.android.intent.name.IDEDITED";
    public static final String intent_goal = "Measurement.android.intent.name.GOAL";
    public static final String intent_weight_unit = "Measurement.android.intent.name.WeightUnit";
    /**
     * The add and edit actions differ only in their last part, so screens can tell the two
     * user-info paths apart by action.
     */
    public static final String action_UserInfo_add = "Measurement.android.intent.action.UserAdd";
    public static final String action_UserInfo_edit = "Measurement.android.intent.action.UserEdit";

    //goal
    public static String table_goal;//表名

    //data
    public static final String intent_total = "Measurement.android.intent.name.TOTAL";
    public static final String intent_detail = "Measurement.android.intent.name.DETAIL";


    //result
    public static String intent_bmi;
    /**
     * These fields are static and not final, so all screens share one value; until assigned, the
     * strings read null and intent_formular reads 0.
     */
    public static String intent_bodyfat;
    public static String intent_muscle;
    public static String intent_bodywater;
    public static String intent_bone;
    public static  int intent_formular;
    public static String intent_height;

    public static final String action_GuestMainpaneActivity="Measurement.android.intent.action.Guest";

    //MyFitnessPal web API address, the system property mfp.url points it elsewhere
    public static String mfp_url() {
        // The property is read on each call, so setting it at runtime changes later results; the
        // given default is returned when it is unset.
        return System.getProperty("mfp.url", "https://api.myfitnesspal.com/client_api/json/1.1.1?client_id=YOUR_CLIENT_ID");
    }



    /* 曲线拟合系数，每组6个数值 */

    public static final double[] fit1={1.662,0.00089,0.00039,0.001,3.3,0.08};
    /**
     * All five arrays hold six values, so an index from 0 to 5 is valid for each.
     */
    public static final double[] fit2={2.877,0.0009,0.000392,0.00095,4.5,0.069};
    public static final double[] fit3={4.826,0.0009058,0.00039,0.0009,6.311,0.0442};
    public static final double[] fit4={6.771,0.0009121,0.000392,0.00083,8.5,0.019};
    public static final double[] fit5={10.659,0.0009248,0.00039,0.00069,12.89,0.01};

}
