/*
 * Reads and writes app flags and numbers in the private preferences file named settings, through
 * one cached AppSettings. Every setter puts its key on the shared editor and commits at once,
 * synchronously, so the value is stored and readable before the setter returns. Getters fall back
 * to fixed defaults when a key was never written, for example DndStart 2200 and AlarmOn true.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    /**
     * Cached by getInstance, and replaced whenever the context hands back a different preferences
     * object than the one held.
     */
    public static AppSettings instance;
    public SharedPreferences preferences;
    /**
     * One editor kept for the instance's life; other classes also put keys on it directly, and any
     * setter's commit writes those pending puts too.
     */
    public SharedPreferences.Editor editor;

    public AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    // One instance per preferences file, so puts and commits through editor meet on the same editor
    public static AppSettings getInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (instance == null || instance.preferences != preferences)
            instance = new AppSettings(preferences);
        return instance;
    }

    public boolean isPurchased() {
        return preferences.getBoolean("Purchased", false);
    }

    public void setPurchased(boolean purchased) {
        editor.putBoolean("Purchased", purchased).commit();
    }

    public boolean isDarkTheme() {
        return preferences.getBoolean("DarkTheme", false);
    }

    public boolean isLanguageChanged() {
        return preferences.getBoolean("LanguageChange", false);
    }

    public void setLanguageChanged(boolean changed) {
        editor.putBoolean("LanguageChange", changed).commit();
    }

    public int getRepeatValue() {
        return preferences.getInt("RepeatValue", 1);
    }

    public boolean isStopAlarmEnabled() {
        return preferences.getBoolean("StopAlarm", false);
    }

    public boolean isDndActive() {
        return preferences.getBoolean("DndOn", false);
    }

    public void setDndActive(boolean active) {
        editor.putBoolean("DndOn", active).commit();
    }

    /**
     * Times are HHMM integers, so this default 2200 is 22:00 and the stop default 700 is 07:00;
     * LanguageStore.isDndActive compares them against hour times 100 plus minute.
     */
    public int getDndStartTime() {
        return preferences.getInt("DndStart", 2200);
    }

    public void setDndStartTime(int time) {
        editor.putInt("DndStart", time).commit();
    }

    public int getDndStopTime() {
        return preferences.getInt("DndStop", 700);
    }

    public void setDndStopTime(int time) {
        editor.putInt("DndStop", time).commit();
    }

    public boolean isAlarmOn() {
        return preferences.getBoolean("AlarmOn", true);
    }

    public void setAlarmOn(boolean on) {
        editor.putBoolean("AlarmOn", on).commit();
    }

    public void setAlarmTriggered(boolean triggered) {
        editor.putBoolean("AlarmTriggered", triggered).commit();
    }

    public boolean isAlarmActive() {
        return preferences.getBoolean("AlarmActive", false);
    }

    public void setAlarmActive(boolean active) {
        editor.putBoolean("AlarmActive", active).commit();
    }

    public boolean isSetUp() {
        return preferences.getBoolean("SetUp", false);
    }

    public void setSetUp(boolean setUp) {
        editor.putBoolean("SetUp", setUp).commit();
    }

    // Marks the theme as changed, so the open screens recreate themselves with the new one
    public void applyTheme(boolean changed) {
        editor.putBoolean("ThemeChanged", changed).commit();
    }

    public boolean isThemeChanged() {
        return preferences.getBoolean("ThemeChanged", false);
    }
}
