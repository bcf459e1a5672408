package com.ralmefen.adddevice;

import com.ralmefen.R;
import com.ralmefen.backend.addDevice.zone.api.BackgroundProvider;
import com.ralmefen.backend.addDevice.zone.api.ButtonStrings;
import com.ralmefen.backend.addDevice.zone.api.CameraLayouts;
import com.ralmefen.backend.addDevice.zone.api.ColorStep;
import com.ralmefen.backend.addDevice.zone.api.InputLayouts;
import com.ralmefen.backend.addDevice.zone.api.KeyfobConfig;
import com.ralmefen.backend.addDevice.zone.api.Labels;
import com.ralmefen.backend.addDevice.zone.api.LoaderLayouts;
import com.ralmefen.backend.addDevice.zone.api.PageFactory;
import com.ralmefen.backend.addDevice.zone.api.PageStrings;
import com.ralmefen.backend.addDevice.zone.api.ZoneLabels;

/**
 * The app's layouts, pictures and texts for the add-device pages.
 */
public class AddDevicePageFactory implements PageFactory {

    @Override
    public Labels getZoneLabels() {
        return labels(R.string.zone, R.string.page_hint_heating_zone_name);
    }

    @Override
    public Labels getRoomLabels() {
        return labels(R.string.rooms, R.string.page_hint_room_name);
    }

    @Override
    public Labels getDeviceLabels() {
        return labels(R.string.page_name_title, R.string.page_hint_device_name);
    }

    @Override
    public ZoneLabels getZonePage() {
        return new ZoneLabels() {
            @Override
            public int getCreateTitleRes() {
                return R.string.page_create_heating_zone_title;
            }

            @Override
            public int getEditTitleRes() {
                return R.string.page_edit_heating_zone_title;
            }

            @Override
            public int getLabelRes() {
                return R.string.zone;
            }

            @Override
            public int getHintRes() {
                return R.string.page_hint_heating_zone_name;
            }
        };
    }

    @Override
    public BackgroundProvider getSelectBackground() {
        return background(R.drawable.img_bg);
    }

    @Override
    public BackgroundProvider getListBackground() {
        return background(R.drawable.img_bg);
    }

    @Override
    public BackgroundProvider getNameBackground() {
        return background(R.drawable.img_bg);
    }

    @Override
    public KeyfobConfig getSelectPage() {
        return new KeyfobConfig() {
            @Override
            public int getLayoutRes() {
                return R.layout.keyfob_lock_mode;
            }

            @Override
            public int getCodeViewId() {
                return R.id.keyfob_code_enter;
            }

            @Override
            public int getCircleButtonId() {
                return R.id.keyfob_button_circle;
            }

            @Override
            public int getCrossButtonId() {
                return R.id.keyfob_button_cross;
            }

            @Override
            public int getSquareButtonId() {
                return R.id.keyfob_button_square;
            }

            @Override
            public int getMinusButtonId() {
                return R.id.keyfob_button_minus;
            }

            @Override
            public int getPlusButtonId() {
                return R.id.keyfob_button_plus;
            }

            @Override
            public int getTriangleButtonId() {
                return R.id.keyfob_button_triangle;
            }
        };
    }

    /**
     * The key fob wake-up page.
     */
    @Override
    public PageStrings getLastPage() {
        return new PageStrings() {
            @Override
            public int getTitleRes() {
                return R.string.page_keyfob_wake_up_title;
            }

            @Override
            public int getSubtitleRes() {
                return R.string.empty;
            }

            @Override
            public int getSkipRes() {
                return R.string.skip;
            }

            @Override
            public int getEmptyRes() {
                return R.string.empty;
            }

            @Override
            public int getLayoutRes() {
                return R.layout.keyfob_wake_up;
            }

            @Override
            public int getTextViewId() {
                return R.id.keyfob_wake_up_text;
            }

            @Override
            public int getImageViewId() {
                return R.id.keyfob_wake_up_image;
            }

            @Override
            public int getImageRes() {
                return R.drawable.keyfob_wizard_bg_lock;
            }
        };
    }

    @Override
    public ButtonStrings getSuccessPage() {
        return buttons(R.string.finish, R.string.page_success_device_button_first, R.drawable.accepted);
    }

    @Override
    public InputLayouts getInputs() {
        return new InputLayouts() {
            @Override
            public int getInputLayoutRes() {
                return R.layout.add_device_input_field;
            }
        };
    }

    @Override
    public BackgroundProvider getScreen() {
        return background(R.drawable.img_bg);
    }

    @Override
    public LoaderLayouts getLayouts() {
        return new LoaderLayouts() {
            @Override
            public int getLoaderLayoutRes() {
                return R.layout.add_device_loader;
            }

            @Override
            public int getSuccessRes() {
                return R.drawable.accepted;
            }

            @Override
            public int getFailureRes() {
                return R.drawable.error_img;
            }
        };
    }

    @Override
    public CameraLayouts getCameraLayouts() {
        return new CameraLayouts() {
            @Override
            public int getLoginLayoutRes() {
                return R.layout.add_device_camera_login;
            }
        };
    }

    @Override
    public ColorStep getColorStep() {
        return new ColorStep() {
            @Override
            public int getLayoutRes() {
                return R.layout.add_device_color_step;
            }
        };
    }

    @Override
    public BackgroundProvider getSuccessLayout() {
        return background(R.drawable.accepted);
    }

    /**
     * The user rows show ralmefen_id, an empty list shows nieznane.
     */
    @Override
    public ButtonStrings getUsers() {
        return buttons(R.drawable.ralmefen_id, R.drawable.unsigned, R.drawable.nieznane);
    }

    private static Labels labels(final int labelRes, final int hintRes) {
        return new Labels() {
            @Override
            public int getLabelRes() {
                return labelRes;
            }

            @Override
            public int getHintRes() {
                return hintRes;
            }
        };
    }

    private static BackgroundProvider background(final int res) {
        return new BackgroundProvider() {
            @Override
            public int getBackgroundRes() {
                return res;
            }
        };
    }

    private static ButtonStrings buttons(final int positiveRes, final int negativeRes, final int iconRes) {
        return new ButtonStrings() {
            @Override
            public int getPositiveRes() {
                return positiveRes;
            }

            @Override
            public int getNegativeRes() {
                return negativeRes;
            }

            @Override
            public int getIconRes() {
                return iconRes;
            }
        };
    }
}
