package com.pb.objects;

import android.content.Context;
import android.graphics.Color;

import com.pb.utilities.Font;

/**
 * Factory of preset themes. Every method builds a new ThemeSettings on each call, so a caller can
 * change the result without touching any other preset. None of the methods read the Context
 * argument.
 */
public class ThemeSettingsManager {

//region ClockWeather

    public static ThemeSettings getClockWeather_LanreRix(Context context) {
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        // The "nexus"/"special" pair is the only font here that does not come from "assets". Every
        // AnalogClock preset uses it for the digital clock as well.
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        // The LanreRix presets name their Roboto files with no "fonts/" folder, unlike the other
        // ClockWeather presets. Each string is passed to Font exactly as written.
        lanreRixSett.setDayNumber_font(new Font("Roboto-Medium.ttf", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        lanreRixSett.setDayName_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        lanreRixSett.setMonthName_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-ThinItalic.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("Roboto-Medium.ttf", "assets"));
        lanreRixSett.setWeatherBigIcon_percent(100);
        // All five ClockWeather presets share a transparent background, white text, a big icon at
        // 100 percent and "behindwidget" placement. They differ only in their fonts.
        lanreRixSett.setBigIconLocation("behindwidget");

        return lanreRixSett;
    }

    public static ThemeSettings getClockWeather_Artistic(Context context) {
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("fonts/earwig factory rg.ttf", "assets"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        // The upper-case ".TTF" extension and the spaces are part of the name Font receives.
        // Changing either one asks for a different file.
        lanreRixSett.setDayNumber_font(new Font("fonts/runy tunes revisited.TTF", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        lanreRixSett.setDayName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        lanreRixSett.setMonthName_font(new Font("fonts/crackman.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("fonts/lady starlight.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("fonts/Quikhand.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("fonts/walshes.ttf", "assets"));
        lanreRixSett.setWeatherBigIcon_percent(100);
        lanreRixSett.setBigIconLocation("behindwidget");

        return lanreRixSett;
    }

    public static ThemeSettings getClockWeather_Comic(Context context) {
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("fonts/comic_andy.ttf", "assets"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        lanreRixSett.setDayNumber_font(new Font("fonts/lady starlight.ttf", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        lanreRixSett.setDayName_font(new Font("fonts/earwig factory rg.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        lanreRixSett.setMonthName_font(new Font("fonts/If.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("fonts/crackman.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("fonts/TheGodfather-v2.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("fonts/comic_andy.ttf", "assets"));
        lanreRixSett.setWeatherBigIcon_percent(100);
        lanreRixSett.setBigIconLocation("behindwidget");

        return lanreRixSett;
    }

    public static ThemeSettings getClockWeather_Oriental(Context context) {
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("fonts/Jaycons.ttf", "assets"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        lanreRixSett.setDayNumber_font(new Font("fonts/burnstown dam.ttf", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        // Oriental uses one font for the day number, day name, month and year, so those four
        // fields look alike.
        lanreRixSett.setDayName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        lanreRixSett.setMonthName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("fonts/burnstown dam.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("fonts/Ethopool.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        lanreRixSett.setWeatherBigIcon_percent(100);
        lanreRixSett.setBigIconLocation("behindwidget");

        return lanreRixSett;
    }

    public static ThemeSettings getClockWeather_Hands(Context context) {
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("fonts/Quikhand.ttf", "assets"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        lanreRixSett.setDayNumber_font(new Font("fonts/Eutemia.ttf", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        lanreRixSett.setDayName_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        lanreRixSett.setMonthName_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("fonts/walshes.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("fonts/walshes.ttf", "assets"));
        lanreRixSett.setWeatherBigIcon_percent(100);
        lanreRixSett.setBigIconLocation("behindwidget");

        return lanreRixSett;
    }

//endregion

//region AnalogClock

        public static ThemeSettings getAnalogClock_LanreRix(Context context){
        // Analog presets set one Date font and color instead of the separate day number, day name,
        // month and year fields. They never call setBigIconLocation, so that field keeps whatever
        // ThemeSettings starts with.
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        // The analog presets differ mostly in these two numeric indices: LanreRix 1/1, DayNight
        // 2/0, Jagged 7/2, Glass and Glass2 0/2, Modern 0/3, Modern2 0/4. Any change has to stay
        // within the values the renderer accepts.
        lanreRixSett.setAnalogClock_background(1);
        lanreRixSett.setAnalogClock_frame(1);
        // The four circle colors are transparent in every analog preset except Modern and Modern2.
        // Those two are the only presets where the circles are visible.
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_DayNight(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(2);
        lanreRixSett.setAnalogClock_frame(0);
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_Jagged(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(7);
        lanreRixSett.setAnalogClock_frame(2);
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_Glass(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(0);
        lanreRixSett.setAnalogClock_frame(2);
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_Glass2(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        // Glass2 is the same as Glass except for this black background.
        lanreRixSett.setBackground_color(Color.BLACK);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(0);
        lanreRixSett.setAnalogClock_frame(2);
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_Modern(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.BLACK);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(0);
        lanreRixSett.setAnalogClock_frame(3);
        // The Modern circles use gray for the hour circle, dark gray for the minute circle, white
        // for the big circle and black for the small one.
        lanreRixSett.setHourCircle_color(Color.GRAY);
        lanreRixSett.setMinCircle_color(Color.DKGRAY);
        lanreRixSett.setBigCircle_color(Color.WHITE);
        lanreRixSett.setSmallCircle_color(Color.BLACK);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    public static ThemeSettings getAnalogClock_Modern2(Context context){
        ThemeSettings lanreRixSett=new ThemeSettings();
        lanreRixSett.setBackground_color(Color.BLACK);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDate_color(Color.WHITE);
        lanreRixSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setAnalogClock_background(0);
        // Modern2 is the same as Modern except for frame index 4 instead of 3.
        lanreRixSett.setAnalogClock_frame(4);
        lanreRixSett.setHourCircle_color(Color.GRAY);
        lanreRixSett.setMinCircle_color(Color.DKGRAY);
        lanreRixSett.setBigCircle_color(Color.WHITE);
        lanreRixSett.setSmallCircle_color(Color.BLACK);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

//endregion
}
