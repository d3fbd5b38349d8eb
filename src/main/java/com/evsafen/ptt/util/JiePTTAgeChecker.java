/*
 * Decides whether a board counts as adult and runs a two-step alert that asks the user to confirm
 * adulthood and can store that answer. The caller is told 1 for adult and 0 otherwise through its
 * callback. A stored entry makes isRemeberAge return true until that local data is cleared.
 */
package com.evsafen.ptt.util;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;

public class JiePTTAgeChecker {

    /**
     * Only whether this store has any entries matters; their content is never read.
     */
    private static final JieLocalData remeberAgeLocalData = new JieLocalData("remeberAge.data");

    /**
     * A board matches if it equals sex or Gossiping exactly, or contains sex anywhere; contains is
     * case-sensitive, so a name with only Sex would not match.
     */
    public static boolean isAdultBoard(String board){
        return JieArrayListTools.arrayToList(
                new String[]{"sex", "Gossiping"}
        ).contains(board) || board.contains("sex");
    }

    public static boolean isRemeberAge(){
        return remeberAgeLocalData.getDataList().size() > 0;
    }

    public static void askAge(final JieCallback callback){
        JieAlert.show(
                "請問您成年了嗎？",
                "本網站已依台灣網站內容分級規定處理。此區域為限制級，未滿十八歲者不得瀏覽。",
                "尚未成年", "我已成年", new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        // Only 1 leads to the remember prompt; any other value reports 0 to the
                        // caller.
                        int userInput = JieActivity.currentActivity.getInt(result);
                        if(userInput == 1){
                            // Over 18
                            // Show remember alert
                            JieAlert.show(
                                    "記住設定",
                                    "你已成年，要記住此項設定嗎？\n(記住後將不會再提醒)",
                                    "不用了", "記住此設定",
                                    new JieCallback() {
                                        @Override
                                        public void onComplete(Object result, JiePassObject passObject) {
                                            int userInput = JieActivity.currentActivity.getInt(result);
                                            if(userInput == 1){
                                                // Remember
                                                remeberAgeLocalData.add("1");
                                                JieTips.show("已記住設定，將不會再提醒。", JieColor.green);
                                            }
                                            // The caller gets 1 whether or not the user chose to
                                            // remember.
                                            callback.onComplete(1);
                                        }
                                    });
                        }else{
                            // Under 18
                            callback.onComplete(0);
                        }
                    }
                });
    }

}
