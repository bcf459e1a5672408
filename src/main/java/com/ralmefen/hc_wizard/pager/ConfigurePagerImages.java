/*
 * Holds resource ids for five setup pages per HC type: title strings, subtitle strings and images,
 * index-aligned so position i of each array belongs to the same page. The getters hand out the
 * arrays themselves, so a write into a returned array changes what every later caller sees.
 */
package com.ralmefen.hc_wizard.pager;

import com.ralmefen.R;

public class ConfigurePagerImages {
    /**
     * The HC2 and HCL subtitle arrays share their last four ids; only the first page differs.
     */
    private int hc2Subtitles[] = {
            R.string.prepare_to_connect_subtitle,
            R.string.ethernet_subtitle,
            R.string.power_subtitle,
            R.string.power_button_subtitle,
            R.string.glowing_led_subtitle,
    };

    /**
     * Five entries, matching the last page index 4 that the presenter checks before showing its
     * last-page button.
     */
    private int hc2Titles[] = {
            R.string.prepare_to_connect_title,
            R.string.ethernet_title,
            R.string.power_title,
            R.string.power_button,
            R.string.glowing_led_title
    };

    /**
     * HC2 image ids, in the same page order as the HC2 titles and subtitles.
     */
    private int hc2Images[] = {
            R.drawable.wizard_hc2_01,
            R.drawable.wizard_hc2_02,
            R.drawable.wizard_hc2_03,
            R.drawable.wizard_hc2_04,
            R.drawable.wizard_hc2_05,
    };

    private int hclSubtitles[] = {
            R.string.antenna_subtitle,
            R.string.ethernet_subtitle,
            R.string.power_subtitle,
            R.string.power_button_subtitle,
            R.string.glowing_led_subtitle,
    };

    private int hclTitles [] = {
            R.string.antenna_title,
            R.string.ethernet_title,
            R.string.power_title,
            R.string.power_button,
            R.string.glowing_led_title
    };

    /**
     * HCL image ids, in the same page order as the HCL titles and subtitles.
     */
    private int hclImages[] = {
            R.drawable.wizard_hclite_01,
            R.drawable.wizard_hclite_02,
            R.drawable.wizard_hclite_03,
            R.drawable.wizard_hclite_04,
            R.drawable.wizard_hclite_05,
    };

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
