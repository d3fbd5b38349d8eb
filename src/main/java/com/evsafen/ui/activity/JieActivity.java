package com.evsafen.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

import java.util.HashMap;

/**
 * The base of every screen. A screen opened by openActivity gets the objects handed to it in
 * initView, and returnView runs when the user comes back to it.
 */
public class JieActivity extends Activity {

    private static final String PASS_OBJECT_KEY = "jiePassObjectKey";
    private static final HashMap<Integer, Object[]> passObjectMap = new HashMap<>();
    private static int passObjectCount = 0;

    /**
     * The screen in front, which dialogs, tips and tools use.
     */
    public static JieActivity currentActivity = null;

    private ProgressDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        Object[] objects = passObjectMap.get(getIntent().getIntExtra(PASS_OBJECT_KEY, -1));
        initView(new JiePassObject(objects));
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        returnView(new JiePassObject());
    }

    protected void initView(JiePassObject passObject) {
    }

    protected void returnView(JiePassObject passObject) {
    }

    /**
     * Opens a screen and hands it the objects, which need not be Parcelable.
     */
    public void openActivity(Class<?> toClass, Object... objects) {
        int key = ++passObjectCount;
        passObjectMap.put(key, objects);
        startActivity(new Intent(this, toClass).putExtra(PASS_OBJECT_KEY, key));
    }

    /**
     * The object as an int: a number, or text holding one; 0 otherwise.
     */
    public int getInt(Object object) {
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(object).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void showLoading() {
        closeLoading();
        loadingDialog = ProgressDialog.show(this, null, "載入中…", true, false);
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * How many rows of the given height fit on the screen.
     */
    public int getVisibleItemCount(int itemHeightDp) {
        return getResources().getDisplayMetrics().heightPixels / EvsaFenTools.dpToPx(itemHeightDp);
    }
}
