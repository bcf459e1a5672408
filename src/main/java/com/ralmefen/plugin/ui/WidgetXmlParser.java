/*
 * Reads typed widget attributes from DOM nodes through XmlParser.getAttributeValue, each with a
 * fixed fallback. Numeric getters log parse failures and return a default: 0 for int, height,
 * maxweight, min and value, and 1 for weight, max and step. Boolean flags are true only for the
 * text "true", and colors default to white. applyCaption also sets caption text and bold, italic
 * and underline styling on a view.
 */
package com.ralmefen.plugin.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.backend.app.BaseApplication;

import org.w3c.dom.Node;

public class WidgetXmlParser extends XmlParser {

    /**
     * A missing attribute also falls back: Integer.valueOf(null) throws NumberFormatException, so
     * the method logs it and returns 0.
     */
    public Integer getIntAttribute(Node n, String attr) {
        try {
            String value = getAttributeValue(n, attr);
            return Integer.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        return 0;
    }

    public float getHeight(Node n) {
        try {
            String value = getAttributeValue(n, "height");
            // Float.valueOf(null) throws NullPointerException and text like "abc" throws
            // NumberFormatException; both are logged and lead to the 0 fallback.
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        try {
            // Logs the node's attributes for diagnosis. getAttributes can be null for non-element
            // nodes, so this step is wrapped too.
            BaseApplication.logPlaceholder("wrong value for getHeight: " + n.getAttributes().toString());
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        return 0;
    }

    public float getWeight(Node n) {
        try {
            String value = getAttributeValue(n, "weight");
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        try {
            BaseApplication.logPlaceholder("wrong value for getWeight: " + n.getAttributes().toString());
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        // Falls back to weight 1 rather than 0.
        return 1;
    }

    public float getMaxWeight(Node n) {
        try {
            // An absent maxweight returns 0 without logging; only an unparsable value logs twice.
            if (getAttributeValue(n, "maxweight") != null) {
                String value = getAttributeValue(n, "maxweight");
                return Float.valueOf(value);
            }
        } catch (Exception e) {
            BaseApplication.logException(e);

            try {
                BaseApplication.logPlaceholder("wrong value for getWeight: " + n.getAttributes().toString());
            } catch (Exception e1) {
                BaseApplication.logException(e1);
            }
        }

        return 0;
    }

    /**
     * Tags the view only when a name exists, and returns the name or null.
     */
    public String applyNameTag(View v, Node n) {
        String tag = getName(n);
        if (tag != null) {
            v.setTag(tag);
        }
        return tag;
    }

    public String getName(Node n) {
        return getAttributeValue(n, "name");
    }

    public String getClassAttr(Node n) {
        return getAttributeValue(n, "class");
    }

    public String getUse(Node n) {
        return getAttributeValue(n, "use");
    }

    public String getCaptionOn(Node n) {
        return getAttributeValue(n, "captionOn");
    }

    public String getCaptionOff(Node n) {
        return getAttributeValue(n, "captionOff");
    }

    /**
     * Does nothing without a caption. TextView is checked first; ToggleItemView must be checked
     * before its parent PluginItemView, because its String setText throws. When neither bold nor
     * italic is set, the existing typeface is kept, and the underline flag is only ever added,
     * never cleared.
     */
    public void applyCaption(View v, Node n) {
        String caption = getCaption(n);
        if (caption != null) {

            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                boolean isBold = isBold(n);
                boolean isUnderlined = isUnderline(n);
                boolean isItalic = isItalic(n);

                if (isBold && isItalic) {
                    textView.setTypeface(null, Typeface.BOLD_ITALIC);
                } else if (isBold) {
                    textView.setTypeface(null, Typeface.BOLD);
                } else if (isItalic) {
                    textView.setTypeface(null, Typeface.ITALIC);
                }

                if (isUnderlined) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }

                textView.setText(caption);
            } else if (v instanceof ToggleItemView) {
                // ToggleItemView does not support setText(String)
            } else if (v instanceof PluginItemView) {
                ((PluginItemView) v).setText(caption);
            }

        }
    }

    public String getCaption(Node n) {
        return getAttributeValue(n, "caption");
    }

    /**
     * Case-insensitive: "TRUE" counts as true, while "yes" or "1" count as false.
     */
    public boolean isBold(Node n) {
        String bold = getAttributeValue(n, "bold");
        return (bold != null && bold.equalsIgnoreCase("true"));
    }

    public boolean isUnderline(Node n) {
        String bold = getAttributeValue(n, "underline");
        return (bold != null && bold.equalsIgnoreCase("true"));
    }

    public boolean isItalic(Node n) {
        String bold = getAttributeValue(n, "italic");
        return (bold != null && bold.equalsIgnoreCase("true"));
    }

    public boolean isScrollable(Node n) {
        String bold = getAttributeValue(n, "scrollable");
        return (bold != null && bold.equalsIgnoreCase("true"));
    }

    public float getMin(Node n) {
        try {
            String value = getAttributeValue(n, "min");
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        return 0;
    }

    public float getMax(Node n) {
        try {
            String value = getAttributeValue(n, "max");
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        // max falls back to 1, so a missing range becomes 0 to 1.
        return 1;
    }

    public float getStep(Node n) {
        try {
            String value = getAttributeValue(n, "step");
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        // Step falls back to 1 when missing or unparsable.
        return 1;
    }

    public float getValue(Node n) {
        try {
            String value = getAttributeValue(n, "value");
            return Float.valueOf(value);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        return 0f;
    }

    /**
     * Case-sensitive, unlike the other flags: "True" gives false.
     */
    public boolean isValueTrue(Node n) {
        String bold = getAttributeValue(n, "value");
        return (bold != null && bold.equals("true"));
    }

    public String getImage(Node n) {
        return getAttributeValue(n, "image");
    }

    public String getImageOn(Node n) {
        return getAttributeValue(n, "imageOn");
    }

    public String getImageOff(Node n) {
        return getAttributeValue(n, "imageOff");
    }

    /**
     * True when the attribute is absent; any value other than "true" (case ignored), such as "1",
     * disables.
     */
    public boolean isEnabled(Node n) {
        String v = getAttributeValue(n, "enabled");
        return (v == null || v.equalsIgnoreCase("true"));
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB". It throws
     * IllegalArgumentException for others, which is logged, and white is returned, the same as
     * when the attribute is absent.
     */
    public int getColor(Node n) {
        String colorHex = getAttributeValue(n, "color");
        if (colorHex == null) {
            return Color.parseColor("#FFFFFF");
        }

        try {
            return Color.parseColor(colorHex);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        return Color.parseColor("#FFFFFF");
    }

}
