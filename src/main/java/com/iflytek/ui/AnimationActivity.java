package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.control.CustomToast;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.PlayerHelper;

/**
 * Base activity of the screens: starts other screens with a given enter/exit transition and shows
 * toasts through CustomToast.
 */
public class AnimationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code that follows super.onCreate, so toasts shown there come
        // after CustomToast.init.
        CustomToast.init(this);
        addToStack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addToStack, so a destroyed screen is not left on the list that
        // MyApplication.exit finishes.
        MyApplication.getInstance().removeActivity(this);
    }

    /**
     * Puts the screen on the application's list of open screens, which MyApplication.exit
     * finishes.
     */
    protected void addToStack() {
        MyApplication.getInstance().addActivity(this);
    }

    /**
     * Plays a short notice sound from the assets through the player service, when it is bound.
     */
    protected void playNotify(String notiPath) {
        PlayerService player = PlayerHelper.getPlayer(this);
        if (player != null) {
            player.playNotify(notiPath);
        }
    }

    /**
     * overridePendingTransition applies to the start call made just before it, so the two calls
     * must stay together in this order.
     */
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void toast(String text) {
        CustomToast.makeText(this, text, CustomToast.LENGTH_SHORT).show();
    }

    public void toast(String text, int time) {
        CustomToast.makeText(this, text, time).show();
    }

    public void toast(int textId) {
        CustomToast.makeText(this, textId, CustomToast.LENGTH_SHORT).show();
    }

    public void toast(int textId, int time) {
        CustomToast.makeText(this, textId, time).show();
    }

    /**
     * Same as toast, with the short duration.
     */
    public void customToast(String text) {
        toast(text);
    }

    public void customToast(int textId) {
        toast(textId);
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Page statistics start; call from onResume.
     */
    public void flowerCollectorPageStart() {
        // Resume comes before the page start; flowerCollectorPageEnd undoes the two in reverse
        // order.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getClassName());
    }

    /**
     * Page statistics end; call from onPause.
     */
    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getClassName());
        FlowerCollector.onPause(this);
    }
}
