package com.ralmefen.hc_wizard.pager;

import com.ralmefen.backend.AppResources;

/**
 * Five pages per hub type. Titles, subtitles and images are parallel arrays where one index is one
 * page, so all six must keep the same length and order.
 */
public class ConfigurePagerImages {
    private int hc2Subtitles[] = {
            AppResources.StringRes.prepare_to_connect_subtitle,
            AppResources.StringRes.ethernet_subtitle,
            AppResources.StringRes.power_subtitle,
            AppResources.StringRes.power_button_subtitle,
            AppResources.StringRes.glowing_led_subtitle,
    };

    private int hc2Titles[] = {
            AppResources.StringRes.prepare_to_connect_title,
            AppResources.StringRes.ethernet_title,
            AppResources.StringRes.power_title,
            AppResources.StringRes.power_button,
            AppResources.StringRes.glowing_led_title
    };

    private int hc2Images[] = {
            AppResources.Drawables.wizard_hc2_01,
            AppResources.Drawables.wizard_hc2_02,
            AppResources.Drawables.wizard_hc2_03,
            AppResources.Drawables.wizard_hc2_04,
            AppResources.Drawables.wizard_hc2_05,
    };

    /**
     * HCL differs from HC2 only on the first page; the other four pages share the same strings.
     */
    private int hclSubtitles[] = {
            AppResources.StringRes.antenna_subtitle,
            AppResources.StringRes.ethernet_subtitle,
            AppResources.StringRes.power_subtitle,
            AppResources.StringRes.power_button_subtitle,
            AppResources.StringRes.glowing_led_subtitle,
    };

    private int hclTitles [] = {
            AppResources.StringRes.antenna_title,
            AppResources.StringRes.ethernet_title,
            AppResources.StringRes.power_title,
            AppResources.StringRes.power_button,
            AppResources.StringRes.glowing_led_title
    };

    private int hclImages[] = {
            AppResources.Drawables.wizard_hclite_01,
            AppResources.Drawables.wizard_hclite_02,
            AppResources.Drawables.wizard_hclite_03,
            AppResources.Drawables.wizard_hclite_04,
            AppResources.Drawables.wizard_hclite_05,
    };

    /**
     * Returns the field itself, not a copy, so a caller's changes show up in later calls.
     */
    public int[] getHc2SubtitleIds() {
        return hc2Subtitles;
    }

    public int[] getHc2TitleIds() {
        return hc2Titles;
    }


    public int[] getHclSubtitleIds() {
        return hclSubtitles;
    }

    public int[] getHclTitleIds() {
        return hclTitles;
    }

    public int[] getHc2ImageIds() {
        return hc2Images;
    }

    public int[] getHclImageIds() {
        return hclImages;
    }
}
