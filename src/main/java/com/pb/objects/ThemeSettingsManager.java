/*
 * Builds fixed look presets for two widget kinds, each as a fresh ThemeSettings object. Each
 * static factory creates one ThemeSettings, fills it through setters with colors from
 * android.graphics.Color and Font pairs of a name and a source string, then returns it. Nothing is
 * cached or shared, so each call yields an independent object that the caller may change. The
 * ClockWeather presets style separate day number, day name, month, year, city and weather text,
 * and place the big weather icon with Widgets.BEHIND_WIDGET. The AnalogClock presets instead style
 * a single date field and set numeric background and frame indices plus circle and hand colors.
 */
package com.pb.objects;

import android.content.Context;
import android.graphics.Color;

import com.pb.utilities.Font;

/**
 * Holds only static factories and no fields, so a preset never depends on which other preset was
 * built before it.
 */
public class ThemeSettingsManager {

//region ClockWeather

    public static ThemeSettings getClockWeather_LanreRix(Context context) {
        // All ClockWeather presets share this shape: a transparent background, white for every
        // text color, and a big weather icon at 100 percent placed behind the widget. Only the
        // fonts change from one preset to the next.
        ThemeSettings lanreRixSett = new ThemeSettings();

        lanreRixSett.setBackground_color(Color.TRANSPARENT);
        lanreRixSett.setDigitalClock_color(Color.WHITE);
        // The digital clock uses the ("nexus", "special") pair here and in every AnalogClock
        // preset. The other four ClockWeather presets load an asset file under fonts/ for it
        // instead.
        lanreRixSett.setDigitalClock_font(new Font("nexus", "special"));
        lanreRixSett.setDayNumber_color(Color.WHITE);
        // The LanreRix presets name their Roboto files with no "fonts/" folder, unlike the other
        // ClockWeather presets. Each string is passed to Font exactly as written.
        lanreRixSett.setDayNumber_font(new Font("Roboto-Medium.ttf", "assets"));
        lanreRixSett.setDayName_color(Color.WHITE);
        lanreRixSett.setDayName_font(new Font("Roboto-Light.ttf", "assets"));
        lanreRixSett.setMonthName_color(Color.WHITE);
        // Month and year share Roboto-LightItalic, and day number and weather share Roboto-Medium.
        // LanreRix therefore spreads four Roboto files over six text fields.
        lanreRixSett.setMonthName_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setYear_color(Color.WHITE);
        lanreRixSett.setYear_font(new Font("Roboto-LightItalic.ttf", "assets"));
        lanreRixSett.setCity_color(Color.WHITE);
        lanreRixSett.setCity_font(new Font("Roboto-ThinItalic.ttf", "assets"));
        lanreRixSett.setWeather_color(Color.WHITE);
        lanreRixSett.setWeather_font(new Font("Roboto-Medium.ttf", "assets"));
        // The big icon stays at 100 percent in every preset in this class. The location setter is
        // called only in the ClockWeather group.
        lanreRixSett.setWeatherBigIcon_percent(100);
        lanreRixSett.setBigIconLocation(Widgets.BEHIND_WIDGET);

        return lanreRixSett;
    }

    /**
     * Artistic gives each text field its own asset font. Its seven Font entries point to seven
     * different files under fonts/.
     */
    public static ThemeSettings getClockWeather_Artistic(Context context) {
        ThemeSettings artisticSett = new ThemeSettings();

        artisticSett.setBackground_color(Color.TRANSPARENT);
        artisticSett.setDigitalClock_color(Color.WHITE);
        artisticSett.setDigitalClock_font(new Font("fonts/earwig factory rg.ttf", "assets"));
        artisticSett.setDayNumber_color(Color.WHITE);
        // This name contains spaces and ends in an uppercase .TTF. Font receives it exactly as
        // written, so renaming the asset file means matching this string character for character.
        artisticSett.setDayNumber_font(new Font("fonts/runy tunes revisited.TTF", "assets"));
        artisticSett.setDayName_color(Color.WHITE);
        artisticSett.setDayName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        artisticSett.setMonthName_color(Color.WHITE);
        artisticSett.setMonthName_font(new Font("fonts/crackman.ttf", "assets"));
        artisticSett.setYear_color(Color.WHITE);
        artisticSett.setYear_font(new Font("fonts/lady starlight.ttf", "assets"));
        artisticSett.setCity_color(Color.WHITE);
        artisticSett.setCity_font(new Font("fonts/Quikhand.ttf", "assets"));
        artisticSett.setWeather_color(Color.WHITE);
        artisticSett.setWeather_font(new Font("fonts/walshes.ttf", "assets"));
        artisticSett.setWeatherBigIcon_percent(100);
        artisticSett.setBigIconLocation(Widgets.BEHIND_WIDGET);

        return artisticSett;
    }

    /**
     * Comic reuses comic_andy.ttf for both the digital clock and the weather text. Three of its
     * other files (lady starlight, earwig factory rg and crackman) also appear in Artistic, on
     * different fields.
     */
    public static ThemeSettings getClockWeather_Comic(Context context) {
        ThemeSettings comicSett = new ThemeSettings();

        comicSett.setBackground_color(Color.TRANSPARENT);
        comicSett.setDigitalClock_color(Color.WHITE);
        comicSett.setDigitalClock_font(new Font("fonts/comic_andy.ttf", "assets"));
        comicSett.setDayNumber_color(Color.WHITE);
        comicSett.setDayNumber_font(new Font("fonts/lady starlight.ttf", "assets"));
        comicSett.setDayName_color(Color.WHITE);
        comicSett.setDayName_font(new Font("fonts/earwig factory rg.ttf", "assets"));
        comicSett.setMonthName_color(Color.WHITE);
        comicSett.setMonthName_font(new Font("fonts/If.ttf", "assets"));
        comicSett.setYear_color(Color.WHITE);
        comicSett.setYear_font(new Font("fonts/crackman.ttf", "assets"));
        comicSett.setCity_color(Color.WHITE);
        comicSett.setCity_font(new Font("fonts/TheGodfather-v2.ttf", "assets"));
        comicSett.setWeather_color(Color.WHITE);
        comicSett.setWeather_font(new Font("fonts/comic_andy.ttf", "assets"));
        comicSett.setWeatherBigIcon_percent(100);
        comicSett.setBigIconLocation(Widgets.BEHIND_WIDGET);

        return comicSett;
    }

    /**
     * Oriental sets burnstown dam.ttf on all four date fields: day number, day name, month and
     * year. Swapping that one string here changes all four together.
     */
    public static ThemeSettings getClockWeather_Oriental(Context context) {
        ThemeSettings orientalSett = new ThemeSettings();

        orientalSett.setBackground_color(Color.TRANSPARENT);
        orientalSett.setDigitalClock_color(Color.WHITE);
        orientalSett.setDigitalClock_font(new Font("fonts/Jaycons.ttf", "assets"));
        orientalSett.setDayNumber_color(Color.WHITE);
        orientalSett.setDayNumber_font(new Font("fonts/burnstown dam.ttf", "assets"));
        orientalSett.setDayName_color(Color.WHITE);
        orientalSett.setDayName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        orientalSett.setMonthName_color(Color.WHITE);
        orientalSett.setMonthName_font(new Font("fonts/burnstown dam.ttf", "assets"));
        orientalSett.setYear_color(Color.WHITE);
        orientalSett.setYear_font(new Font("fonts/burnstown dam.ttf", "assets"));
        orientalSett.setCity_color(Color.WHITE);
        orientalSett.setCity_font(new Font("fonts/Ethopool.ttf", "assets"));
        orientalSett.setWeather_color(Color.WHITE);
        orientalSett.setWeather_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        orientalSett.setWeatherBigIcon_percent(100);
        orientalSett.setBigIconLocation(Widgets.BEHIND_WIDGET);

        return orientalSett;
    }

    /**
     * Hands uses Domestic_Manners.ttf for day name, month and year, and walshes.ttf for both city
     * and weather. The clock and day number each get their own file.
     */
    public static ThemeSettings getClockWeather_Hands(Context context) {
        ThemeSettings handsSett = new ThemeSettings();

        handsSett.setBackground_color(Color.TRANSPARENT);
        handsSett.setDigitalClock_color(Color.WHITE);
        handsSett.setDigitalClock_font(new Font("fonts/Quikhand.ttf", "assets"));
        handsSett.setDayNumber_color(Color.WHITE);
        handsSett.setDayNumber_font(new Font("fonts/Eutemia.ttf", "assets"));
        handsSett.setDayName_color(Color.WHITE);
        handsSett.setDayName_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        handsSett.setMonthName_color(Color.WHITE);
        handsSett.setMonthName_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        handsSett.setYear_color(Color.WHITE);
        handsSett.setYear_font(new Font("fonts/Domestic_Manners.ttf", "assets"));
        handsSett.setCity_color(Color.WHITE);
        handsSett.setCity_font(new Font("fonts/walshes.ttf", "assets"));
        handsSett.setWeather_color(Color.WHITE);
        handsSett.setWeather_font(new Font("fonts/walshes.ttf", "assets"));
        handsSett.setWeatherBigIcon_percent(100);
        handsSett.setBigIconLocation(Widgets.BEHIND_WIDGET);

        return handsSett;
    }

//endregion

//region AnalogClock

        public static ThemeSettings getAnalogClock_LanreRix(Context context){
        // Every AnalogClock preset starts from the same base: a white digital clock, white date
        // and city text, Roboto-Light for the date and Roboto-LightItalic for the city, white hour
        // and minute hands, and a big icon at 100 percent. Unlike the ClockWeather group, these
        // presets never set a big icon location or the per-part date fonts.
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
        // Color.TRANSPARENT has zero alpha, and here all four circle colors use it. Only Modern
        // and Modern2 give the circles opaque colors.
        lanreRixSett.setHourCircle_color(Color.TRANSPARENT);
        lanreRixSett.setMinCircle_color(Color.TRANSPARENT);
        lanreRixSett.setBigCircle_color(Color.TRANSPARENT);
        lanreRixSett.setSmallCircle_color(Color.TRANSPARENT);
        lanreRixSett.setHourHand_color(Color.WHITE);
        lanreRixSett.setMinHand_color(Color.WHITE);
        lanreRixSett.setWeatherBigIcon_percent(100);

        return lanreRixSett;
    }

    /**
     * DayNight matches LanreRix in every setting except the two clock indices, background 2 and
     * frame 0.
     */
    public static ThemeSettings getAnalogClock_DayNight(Context context){
        ThemeSettings dayNightSett=new ThemeSettings();
        dayNightSett.setBackground_color(Color.TRANSPARENT);
        dayNightSett.setDigitalClock_color(Color.WHITE);
        dayNightSett.setDigitalClock_font(new Font("nexus", "special"));
        dayNightSett.setDate_color(Color.WHITE);
        dayNightSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        dayNightSett.setCity_color(Color.WHITE);
        dayNightSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        dayNightSett.setAnalogClock_background(2);
        dayNightSett.setAnalogClock_frame(0);
        dayNightSett.setHourCircle_color(Color.TRANSPARENT);
        dayNightSett.setMinCircle_color(Color.TRANSPARENT);
        dayNightSett.setBigCircle_color(Color.TRANSPARENT);
        dayNightSett.setSmallCircle_color(Color.TRANSPARENT);
        dayNightSett.setHourHand_color(Color.WHITE);
        dayNightSett.setMinHand_color(Color.WHITE);
        dayNightSett.setWeatherBigIcon_percent(100);

        return dayNightSett;
    }

    /**
     * Jagged also matches LanreRix in every setting apart from its indices, background 7 and frame
     * 2.
     */
    public static ThemeSettings getAnalogClock_Jagged(Context context){
        ThemeSettings jaggedSett=new ThemeSettings();
        jaggedSett.setBackground_color(Color.TRANSPARENT);
        jaggedSett.setDigitalClock_color(Color.WHITE);
        jaggedSett.setDigitalClock_font(new Font("nexus", "special"));
        jaggedSett.setDate_color(Color.WHITE);
        jaggedSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        jaggedSett.setCity_color(Color.WHITE);
        jaggedSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        jaggedSett.setAnalogClock_background(7);
        jaggedSett.setAnalogClock_frame(2);
        jaggedSett.setHourCircle_color(Color.TRANSPARENT);
        jaggedSett.setMinCircle_color(Color.TRANSPARENT);
        jaggedSett.setBigCircle_color(Color.TRANSPARENT);
        jaggedSett.setSmallCircle_color(Color.TRANSPARENT);
        jaggedSett.setHourHand_color(Color.WHITE);
        jaggedSett.setMinHand_color(Color.WHITE);
        jaggedSett.setWeatherBigIcon_percent(100);

        return jaggedSett;
    }

    /**
     * Glass shares frame index 2 with Jagged but uses background index 0. Its colors and fonts are
     * the same transparent-base set as LanreRix.
     */
    public static ThemeSettings getAnalogClock_Glass(Context context){
        ThemeSettings glassSett=new ThemeSettings();
        glassSett.setBackground_color(Color.TRANSPARENT);
        glassSett.setDigitalClock_color(Color.WHITE);
        glassSett.setDigitalClock_font(new Font("nexus", "special"));
        glassSett.setDate_color(Color.WHITE);
        glassSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        glassSett.setCity_color(Color.WHITE);
        glassSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        glassSett.setAnalogClock_background(0);
        glassSett.setAnalogClock_frame(2);
        glassSett.setHourCircle_color(Color.TRANSPARENT);
        glassSett.setMinCircle_color(Color.TRANSPARENT);
        glassSett.setBigCircle_color(Color.TRANSPARENT);
        glassSett.setSmallCircle_color(Color.TRANSPARENT);
        glassSett.setHourHand_color(Color.WHITE);
        glassSett.setMinHand_color(Color.WHITE);
        glassSett.setWeatherBigIcon_percent(100);

        return glassSett;
    }

    /**
     * Glass2 equals Glass except that the widget background is Color.BLACK instead of transparent.
     * Its clock indices, 0 and 2, are identical to those of Glass.
     */
    public static ThemeSettings getAnalogClock_Glass2(Context context){
        ThemeSettings glass2Sett=new ThemeSettings();
        glass2Sett.setBackground_color(Color.BLACK);
        glass2Sett.setDigitalClock_color(Color.WHITE);
        glass2Sett.setDigitalClock_font(new Font("nexus", "special"));
        glass2Sett.setDate_color(Color.WHITE);
        glass2Sett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        glass2Sett.setCity_color(Color.WHITE);
        glass2Sett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        glass2Sett.setAnalogClock_background(0);
        glass2Sett.setAnalogClock_frame(2);
        glass2Sett.setHourCircle_color(Color.TRANSPARENT);
        glass2Sett.setMinCircle_color(Color.TRANSPARENT);
        glass2Sett.setBigCircle_color(Color.TRANSPARENT);
        glass2Sett.setSmallCircle_color(Color.TRANSPARENT);
        glass2Sett.setHourHand_color(Color.WHITE);
        glass2Sett.setMinHand_color(Color.WHITE);
        glass2Sett.setWeatherBigIcon_percent(100);

        return glass2Sett;
    }

    /**
     * Modern is the first preset with opaque circles: a gray hour circle, a dark gray minute
     * circle, a white big circle and a black small circle. They sit on a black widget background
     * with frame index 3.
     */
    public static ThemeSettings getAnalogClock_Modern(Context context){
        ThemeSettings modernSett=new ThemeSettings();
        modernSett.setBackground_color(Color.BLACK);
        modernSett.setDigitalClock_color(Color.WHITE);
        modernSett.setDigitalClock_font(new Font("nexus", "special"));
        modernSett.setDate_color(Color.WHITE);
        modernSett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        modernSett.setCity_color(Color.WHITE);
        modernSett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        modernSett.setAnalogClock_background(0);
        modernSett.setAnalogClock_frame(3);
        modernSett.setHourCircle_color(Color.GRAY);
        modernSett.setMinCircle_color(Color.DKGRAY);
        modernSett.setBigCircle_color(Color.WHITE);
        modernSett.setSmallCircle_color(Color.BLACK);
        modernSett.setHourHand_color(Color.WHITE);
        modernSett.setMinHand_color(Color.WHITE);
        modernSett.setWeatherBigIcon_percent(100);

        return modernSett;
    }

    /**
     * Modern2 copies Modern setting for setting and differs only in frame index 4. A color or font
     * change meant for both presets has to be made in both methods.
     */
    public static ThemeSettings getAnalogClock_Modern2(Context context){
        ThemeSettings modern2Sett=new ThemeSettings();
        modern2Sett.setBackground_color(Color.BLACK);
        modern2Sett.setDigitalClock_color(Color.WHITE);
        modern2Sett.setDigitalClock_font(new Font("nexus", "special"));
        modern2Sett.setDate_color(Color.WHITE);
        modern2Sett.setDate_font(new Font("Roboto-Light.ttf", "assets"));
        modern2Sett.setCity_color(Color.WHITE);
        modern2Sett.setCity_font(new Font("Roboto-LightItalic.ttf", "assets"));
        modern2Sett.setAnalogClock_background(0);
        modern2Sett.setAnalogClock_frame(4);
        modern2Sett.setHourCircle_color(Color.GRAY);
        modern2Sett.setMinCircle_color(Color.DKGRAY);
        modern2Sett.setBigCircle_color(Color.WHITE);
        modern2Sett.setSmallCircle_color(Color.BLACK);
        modern2Sett.setHourHand_color(Color.WHITE);
        modern2Sett.setMinHand_color(Color.WHITE);
        modern2Sett.setWeatherBigIcon_percent(100);

        return modern2Sett;
    }

//endregion
}
