/*
 * Builds a plugin's control screen from an XML page description and keeps its widgets in step with
 * the plugin's properties. The constructor sets the icon and titles and starts loadView, which
 * takes the XML from the shared string cache or downloads it and caches it. A one-shot global
 * layout listener records the container's inner width. finishLoading renders only once both the
 * XML and the width are known: buildLayout parses the page, scales it from a 245-unit reference
 * width and recursively creates views by node type, storing named views in a map. updateViews then
 * copies plugin.uiProperties into those views, and subclasses supply half-size mode, default
 * drawables and retry/back handling.
 */
package com.ralmefen.plugin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.CustomViewListeners.ImageDownloadListener;
import com.ralmefen.backend.customViews.CustomViewListeners.ProgressListener;
import com.ralmefen.backend.customViews.AsyncImageView;
import com.ralmefen.backend.customViews.ScrollViewWithParent;
import com.ralmefen.backend.customViews.SliderView;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.helpers.ButtonDrawableFactory;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ExecuteAction;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * Builds a plugin's UI from its XML view description.
 */
public abstract class PluginViewBuilder {

    /**
     * Pixel width and height pair, used both for the slot a node gets in its parent and for the
     * viewport size of scrollable nodes.
     */
    public static class Size{
        public float width=0;
        public float height=0;

        public Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    protected final BaseActivity context;
    private final NestPlugin plugin;
    protected final Resources resources;

    /**
     * Views that carry a name tag, keyed by NestPlugin.uiKey of that tag; filled while building
     * and looked up by updateViews.
     */
    private final HashMap<String,View> views = new HashMap<String,View>();
    /**
     * Parent that receives the page layout; createPageLayout adds to this field rather than to its
     * own parameter.
     */
    ViewGroup container = null;
    private final ProgressBar loadingBar;
    private final ScrollView scrollView;
    /**
     * Set once the XML text is available; rendering needs both this flag and layoutReady.
     */
    boolean xmlLoaded = false;
    boolean layoutReady = false;
    /**
     * Density folder such as "hdpi/" for plugin image URLs, computed on first use by
     * getDensityUrlPart.
     */
    String densityPart = null;
    /**
     * Three dp converted to pixels, computed lazily by getSmallPaddingPx.
     */
    Integer smallPaddingPx = null;
    private WidgetXmlParser xmlReader;
    private String xmlText = null;
    /**
     * Inner width of the container in pixels; stays 0 until the first global layout pass.
     */
    private float layoutWidth = 0;
    /**
     * Page height in XML units, halved in half-size mode.
     */
    private float pageHeight;
    /**
     * Page height in pixels after scaling; see buildLayout.
     */
    private float layoutHeight;
    /**
     * Largest pixel height a switch may take; taller slots are clamped to it.
     */
    private int switchMaxHeight;
    private Prefs backendSettings = ServiceLocator.getInstance().getPrefs();
    private HcRemoteTokenExecutor requestQueue = ServiceLocator.getInstance().getHcApiService();

    private ButtonDrawableFactory drawableFactory;

    /**
     * Sets up the icon and titles, starts loading the XML, then waits for the container's first
     * layout to learn its width; rendering happens in finishLoading when both are done.
     */
    public PluginViewBuilder(BaseActivity context, ViewGroup container, NestPlugin plugin, TextView title, TextView descriptionTextView, ScrollView scrollView, ProgressBar loadingBar, ImageView iconView, ButtonDrawableFactory buttonDrawableFactory)
    {
        this.context = context;
        this.plugin = plugin;
        this.resources = context.getResources();
        this.container = container;
        this.loadingBar = loadingBar;
        this.scrollView = scrollView;
        this.drawableFactory = buttonDrawableFactory;
        // A null icon view skips the icon; the other optional views are likewise skipped when
        // null.
        if(iconView!=null){
            DeviceIcon.setDeviceIcon(plugin, plugin.getIconId(), plugin.getType(), plugin.getValueAsInt(), iconView, context, false);
        }

        // A type such as "com.ralmefen.fooBar" is shown without its prefix. The title includes the
        // description only when there is no separate description view.
        final String description = UiUtils.toSpacedTitle(this.plugin.getType().replace("com.ralmefen.",""));
        if(descriptionTextView!=null){
            descriptionTextView.setText(description);
        }
        if(title!=null){
            if(descriptionTextView!=null){
                title.setText(UiUtils.toSpacedTitle(this.plugin.getAddress()));
            }else{
                title.setText(UiUtils.toSpacedTitle(this.plugin.getAddress())+" - " + description);
            }
        }
        // Starts the XML load before the layout listener is registered; finishLoading does nothing
        // until both events have happened, so either order works.
        loadView();

        // The available width is only known after the first layout pass.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Width is measured once, on the first layout, minus left and right padding; for
                // example a 500 px container with 5 px padding on each side gives 490.
                layoutWidth = container.getWidth();
                layoutWidth = layoutWidth - (container.getPaddingLeft()
                        + container.getPaddingRight());
                // Removing the listener here keeps later layout passes from measuring and
                // rendering again.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                BaseApplication.logNoopH("XML ON GLOBAL LAYOUT");

                synchronized(this){
                    // Whichever of this and the XML load finishes second makes finishLoading
                    // render.
                    layoutReady=true;
                    finishLoading();
                }
            }
        });

    }


    /**
     * Takes the XML from the HomeCenterState string cache when present, which completes at once;
     * otherwise requests it and caches the result under the plugin type.
     */
    protected void loadView(){
            if (HomeCenterState.getInstance().getStrings().containsKey(plugin.getType())) {
                BaseApplication.logNoopH("XML FOUND");
                this.xmlText = (String) HomeCenterState.getInstance().getStrings().get(plugin.getType());
                synchronized (this) {
                    xmlLoaded = true;
                    finishLoading();
                }
            } else {
                String xmlDownloadUrl = "/api/plugins/getView?name=" + this.plugin.getType() + "&type=view";
                if (isHalfSizeMode())
                    xmlDownloadUrl = "/api/plugins/getView?name=" + this.plugin.getType() + "&type=view";
                // The request is sent under the plugin type; success stores and renders the XML,
                // failure shows a dialog whose buttons go to the subclass hooks.
                requestQueue.send(new ExecuteAction("get plugin view name", new ResponseCallback() {
                    @Override
                    public void onSuccess(Object item) {
                        handleXmlDownloaded((String) item);
                    }

                    @Override
                    public void onFailure(Object error) {
                        handleDownloadError((ApiException) error);
                    }

                    public void handleXmlDownloaded(String xml) {

                        BaseApplication.logApi("PLUGIN XML DOWNLOADED: " + xml);
                        PluginViewBuilder.this.xmlText = xml;
                        // Caching under the plugin type lets later builders for the same type skip
                        // the download.
                        HomeCenterState.getInstance().getStrings().put(plugin.getType(), xml);
                        synchronized (this) {
                            xmlLoaded = true;
                            finishLoading();
                        }
                    }

                    public void handleDownloadError(ApiException e) {

                        BaseApplication.logApi("PLUGIN XML _NOT_ DOWNLOADED");
                        // A connection failure leaves the loading bar in place and lets the user
                        // retry or go back, both handled by the subclass.
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.xml_download_error_title)
                                .setMessage(R.string.xml_download_error_connection_message)
                                .setPositiveButton(
                                        R.string.xml_download_error_retry,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                onRetryClicked(dialog);
                                            }
                                        })
                                .setNegativeButton(R.string.xml_download_error_back,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackClicked(dialog);
                                            }
                                        })
                                .show();
                    }
                }, this.plugin.getType()));
            }
    }

    /**
     * Lets a subclass show the page at half height; buildLayout halves pageHeight when this is
     * true.
     */
    protected abstract boolean isHalfSizeMode();

    /**
     * Renders the page only when the XML is loaded and the width is known; until then calls return
     * without effect.
     */
    protected void finishLoading(){

        if(xmlLoaded && layoutReady){

            BaseApplication.logNoopH("XML INIT INSIDE");

            ((ViewGroup)loadingBar.getParent()).removeView(loadingBar);

            // updateViews(true) runs only after a successful render; forcing it fills every view
            // with the current property values, not just the changed ones.
            if(renderXml(scrollView)){
                updateViews(true);
            }
        }
    }

    /**
     * Returns true when the layout was built; any exception during parsing or building is logged,
     * a parsing-error dialog with retry and back is shown, and false is returned.
     */
    public boolean renderXml(ScrollView scrollView){

        try {
            buildLayout(scrollView);
            return true;
        } catch (Exception error) {

            BaseApplication.logException(error);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.xml_download_error_title)
                    .setMessage(R.string.xml_download_error_parsing_message)
                    .setPositiveButton(R.string.xml_download_error_retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onRetryClicked(dialog);
                                }
                            })
                    .setNegativeButton(R.string.xml_download_error_back,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackClicked(dialog);
                                }
                            })
                    .show();

        }
        return false;
    }

    /**
     * Parses the XML, takes the first "page" element under the root, converts its height to pixels
     * and builds the view tree inside a new page layout.
     */
    public void buildLayout(ScrollView scrollView){


        xmlReader = new WidgetXmlParser();

        Node root = xmlReader.parse(xmlText).getFirstChild();

        Node pageRoot = null;

        // Only the first "page" child is used; later ones are ignored.
        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            Node node = root.getChildNodes().item(i);
            if (node.getNodeName().equals("page")) {
                pageRoot = node;
                break;
            }
        }

        this.pageHeight = xmlReader.getHeight(pageRoot);

        BaseApplication.logPlaceholder("page height: "+pageHeight );

        if(isHalfSizeMode()){
            this.pageHeight = pageHeight/2;
        }

        // Sizes in the XML are relative to a 245 unit wide page.
        this.layoutHeight = (int) Math.ceil((layoutWidth*pageHeight)/245f);
        // A switch may be at most 27 of the 245 units high, so a 490 px width gives
        // (int)(490*27/245) = 54 px.
        this.switchMaxHeight = (int) ((layoutWidth*27f)/245f);

        BaseApplication.logPlaceholder("switchMaxHeightPx: " + switchMaxHeight);
        BaseApplication.logPlaceholder("layoutHeight: "+layoutHeight);

        LinearLayout mainLayout = createPageLayout(container, pageRoot);

        addChildViews(mainLayout, pageRoot, layoutWidth, layoutHeight, scrollView);

    }

    /**
     * Creates the vertical root layout at the full computed width and height, applies the page's
     * name tag and adds it to the builder's container.
     */
    public LinearLayout createPageLayout(View container, Node node){

        LinearLayout mainLayout = new LinearLayout(context);
        ViewGroup.MarginLayoutParams mainLayoutParams = new ViewGroup.MarginLayoutParams((int) layoutWidth, (int) Math.ceil(layoutHeight));
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        xmlReader.applyNameTag(mainLayout, node);
        ((ViewGroup) this.container).addView(mainLayout);

        return mainLayout;
    }

    /**
     * Recursively turns each element child of nodeElement into a view sized by its weight share of
     * width and height, adds it to the group, records it by name, and descends into it when it is
     * a ViewGroup.
     */
    public void addChildViews(ViewGroup group, Node nodeElement, float width, float height, ScrollView scrollView) {

        ViewGroup viewGroup = group;
        // The total includes maxWeight for children that have one, so scrollable children are
        // weighed by their viewport share.
        float totalWeight = sumChildSizes(nodeElement);

        for (int i = 0; i < nodeElement.getChildNodes().getLength(); i++) {

            Node node = nodeElement.getChildNodes().item(i);

            if (!isElementNode(node))
                continue;
            // A scrollable layout is a ScrollView whose first child holds the content; children go
            // into that child, and the ScrollView becomes the parent scroll view for deeper scroll
            // layouts.
            if(group instanceof ScrollView){
                scrollView = (ScrollView) group;
                viewGroup = (ViewGroup)((ScrollView)group).getChildAt(0);
            }else{
                viewGroup = group;
            }
            String type = node.getNodeName();

            float weight = xmlReader.getWeight(node);
            float maxWeight = xmlReader.getMaxWeight(node);

            // Slot size from the child's weight; it is also the size passed down to the child's
            // own children.
            Size layoutSize = computeLayoutSize(viewGroup, weight, width, height, totalWeight);

            // These locals shadow the fields of the same name and hold only this child's slot.
            float layoutWidth = layoutSize.width;
            float layoutHeight = layoutSize.height;

            // Viewport size from maxWeight; it is non-zero only for scrollable nodes.
            Size size = computeNodeSize(viewGroup, node, maxWeight, width, height, totalWeight);

            // Unknown node types give null, so nothing is added, recorded or descended into for
            // them.
            View view = createView(node, viewGroup, type, layoutSize, null, size, scrollView);

            String key = addViewToGroup(node, viewGroup, type, layoutWidth, layoutHeight, view);

            // Only views with a name tag are stored, and a later view with the same key replaces
            // the earlier one.
            if (key != null) {
                String uniqueKey = NestPlugin.uiKey(key);
                this.views.put(uniqueKey, view);
            }

            if (view instanceof ViewGroup) {
                addChildViews(((ViewGroup) view), node, layoutWidth, layoutHeight, scrollView);
            }
        }
    }

    /**
     * Treats every node that is not text or a comment as an element, so whitespace and comments
     * between tags are skipped.
     */
    public boolean isElementNode(Node node) {
        return node.getNodeType() != Node.TEXT_NODE && node.getNodeType() != Node.COMMENT_NODE;
    }

    /**
     * Sums each element child's maxWeight, or its weight when maxWeight is 0; this is the divisor
     * for all sibling shares.
     */
    private float sumChildSizes(Node node) {

        float sum = 0;
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {

            Node item = node.getChildNodes().item(i);
            if (!isElementNode(item))
                continue;
            float maxWeight = xmlReader.getMaxWeight(item);
            if (maxWeight != 0) {
                sum += maxWeight;
            } else {
                sum += xmlReader.getWeight(item);
            }
        }
        return sum;
    }

    /**
     * Splits width along a horizontal LinearLayout parent and height otherwise, the other side
     * staying the full size; shares are floored. For width 490 and weights 1 and 2 of total 3 the
     * widths are floor(490/3) = 163 and floor(980/3) = 326. If totalWeight is 0 the float division
     * yields infinity or NaN.
     */
    public Size computeLayoutSize(View parentView, float weight, float width, float height, float totalWeight) {

        if (parentView instanceof LinearLayout
                && ((LinearLayout) parentView).getOrientation() == LinearLayout.HORIZONTAL) {

            width = (float) Math.floor(weight * width / totalWeight);

        } else {

            height = (float) Math.floor(weight * height / totalWeight);

        }

        return new Size(width, height);
    }

    /**
     * For a scrollable node gives its maxWeight share of the split side, without flooring; every
     * other node gets 0 by 0. With parent height 600, maxWeight 2 and total 3, the viewport is 400
     * px.
     */
    public Size computeNodeSize(View parentView, Node node, float weight, float width, float height, float totalWeight) {

        if (xmlReader.isScrollable(node)) {

            if (parentView instanceof LinearLayout
                    && ((LinearLayout) parentView).getOrientation() == LinearLayout.HORIZONTAL) {

                width = (float) (weight * width / totalWeight);

            } else {

                height = (float) (weight * height / totalWeight);

            }
        } else {
            height = 0;
            width = 0;
        }

        return new Size(width, height);
    }

    /**
     * Maps the XML tag to a newly created view; the content argument is returned unchanged for
     * unsupported tags.
     */
    public View createView(Node node, ViewGroup group, String type, Size size, View content, Size nodeSize, ScrollView scrollView) {
        if ((type.equals("verticalLayout"))) {
            // Only vertical layouts can scroll; a horizontal layout marked scrollable is built as
            // a plain layout.
            if (xmlReader.isScrollable(node))
                content = createScrollLayout(node, size, nodeSize, scrollView);
            else
                content = createOrientedLayout(node, LinearLayout.VERTICAL);
        }
        else if ((type.equals("horizontalLayout"))) {
            content = createOrientedLayout(node, LinearLayout.HORIZONTAL);
        }
        else if (type.equals("button")) {
            content = createButtonView(node, size);
        }
        else if (type.equals("label")) {
            content = createLabel(node);
        }
        else if (type.equals("spacer")) {
            content = createSpacer(node);
        }
        else if (type.equals("list")) {
            content = createList(node, size);
        }
        else if (type.equals("element")) {
            content = createElement(node);
        }
        else if (type.equals("slider")) {
            content = createSlider(node, size);
        }
        else if (type.equals("switch")) {
            content = createSwitch(node, size);
        }
        else if (type.equals("image")) {
            content = createImage(node);
        }
        else if (type.equals("input")) {
            content = createInput(node);
        }
        else {
            BaseApplication.logPlaceholder("!!! unsupported node type: " + node.getNodeName());
        }
        return content;
    }

    /**
     * Applies the node's caption and name tag, sets layout params and adds the view; returns the
     * tag key from applyNameTag, or null when there is no view.
     */
    public String addViewToGroup(Node node, ViewGroup group, String type, float width, float height, View content) {
        String key = null;
        if (content != null) {
            xmlReader.applyCaption(content, node);
            key = xmlReader.applyNameTag(content, node);

            applyLayoutParams(content, node, type, width, height);

            group.addView(content);
        }

        return key;
    }

    public void applyLayoutParams(View view, Node node, String type, float width, float height) {
        // A scrollable vertical layout keeps the params set in createScrollLayout, which size the
        // viewport rather than the slot.
        if (type.equals("verticalLayout") && xmlReader.isScrollable(node))
            return;
        else if (type.equals("button") || type.equals("image") || type.equals("slider")) {

            // Buttons, images and sliders are inset by the small padding on each side, with double
            // padding on top; with a 6 px padding a 163 by 100 slot becomes 151 by 88 with margins
            // 6, 12, 6 and 0.
            int padding = getSmallPaddingPx();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Math.round(width) - padding * 2,
                    Math.round(height) - padding * 2);
            layoutParams.setMargins(padding, padding + padding, padding,
                    0);
            view.setLayoutParams(layoutParams);

        } else if (type.equals("switch")) {
            // A switch is clamped to switchMaxHeight before the inset and is centred in its slot.
            if (height > this.switchMaxHeight) {
                height = this.switchMaxHeight;
            }

            int padding = getSmallPaddingPx();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Math.round(width) - padding * 2,
                    Math.round(height) - padding * 2);
            layoutParams.setMargins(padding, padding, padding, 0);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);

        }  else {

            // All other views fill their whole slot.
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width), Math.round(height)));
        }
    }

    /**
     * Creates an empty linear layout of the given orientation; its children are added later by
     * addChildViews.
     */
    public View createOrientedLayout(Node node, int orientation) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);

        onViewAttached(layout);

        return layout;
    }

    /**
     * Hook called with every new container layout; empty here so subclasses can override it.
     */
    public void onViewAttached(View view) {

    }

    /**
     * Wraps a vertical content layout in a scroll view. The outer view's height is the viewport
     * share and the inner layout's height is the weight share, so with weight 4, maxWeight 2, a
     * sibling of weight 1 and parent height 600 the content is 800 px inside a 400 px viewport.
     */
    public View createScrollLayout(Node node, Size size, Size nodeSize, ScrollView scrollView) {

        ScrollViewWithParent scrollLayout = new ScrollViewWithParent(context);
        // Links to the enclosing scroll view so the nested one can cooperate with it.
        scrollLayout.setParentScrollView(scrollView);
        scrollLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(Math.round(size.width), Math.round(nodeSize.height)));
        // Scrollbars stay visible instead of fading out.
        scrollLayout.setScrollbarFadingEnabled(false);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(Math.round(size.width), Math.round(size.height)));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // The content layout must be child 0, since addChildViews adds the scroll layout's
        // children there.
        scrollLayout.addView(contentLayout);

        onViewAttached(contentLayout);

        return scrollLayout;
    }

    /**
     * Uses a plain text button unless the node has an image or a non-default class, in which case
     * an image button item is built.
     */
    public View createButtonView(Node node, Size size) {

        String imageName = xmlReader.getImage(node);
        final String className = xmlReader.getClassAttr(node);
        if (isDefaultButton(imageName, className))
            return createButton(node, size);
        else {
            return createImageButton(node, size, imageName, className);
        }
    }

    /**
     * Since && binds tighter than ||, this is true when both image and class are missing, or when
     * the class is the default button class.
     */
    private boolean isDefaultButton(String imageName, String className) {
        return className == null && imageName == null || className != null && className.equals("com_ralmefen_default_Button");
    }

    /**
     * Builds an image button with a white bold caption whose click presses the plugin button named
     * by the node.
     */
    private PluginItemView createImageButton(final Node node, Size size, String imageName, String className) {

        PluginItemView pluginItemView = new PluginItemView(context, size);
        pluginItemView.setImageName(imageName);
        pluginItemView.setClassName(className);

        ImageButton imageButton = pluginItemView.getImageButton();
        TextView textView = pluginItemView.getTextView();
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);

        imageButton.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {

                plugin.pressButton(xmlReader.getName(node));
            }
        });

        styleButton(pluginItemView);

        return pluginItemView;
    }

    /**
     * Sets the item's background from its class and image; updateViews calls it again when the
     * class changes.
     */
    private void styleButton(PluginItemView pluginItemView) {
        final String className = pluginItemView.getClassName();
        final ImageButton imageButton = pluginItemView.getImageButton();
        // With an image, a default image-button drawable is shown first and replaced once the
        // image downloads.
        if (pluginItemView.getImageName() != null) {
            imageButton.setBackgroundDrawable(drawableFactory.createButtonDrawable(context, "com_ralmefen_default_ButtonImage", null, (int) pluginItemView.callback.width, (int) pluginItemView.callback.height));
            loadImage(pluginItemView.getImageName(), null, new ImageDownloadListener() {

                @Override
                public void onDownload(Bitmap newbitmap) {
                    imageButton.setBackgroundDrawable(drawableFactory.createButtonDrawable(context, className, newbitmap, (int) pluginItemView.callback.width, (int) pluginItemView.callback.height));
                }
            });
        } else if (isDefaultColorButton(className)) {
            imageButton.setBackgroundDrawable(drawableFactory.createButtonDrawable(context, className, null, (int) pluginItemView.callback.width, (int) pluginItemView.callback.height));
        } else {
            // Other classes get their background plus a centred icon from the subclass, if it
            // supplies one.
            imageButton.setBackgroundDrawable(drawableFactory.createButtonDrawable(context, className, null, (int) pluginItemView.callback.width, (int) pluginItemView.callback.height));
            imageButton.setScaleType(ScaleType.CENTER);
            Drawable imageDrawable = loadDefaultDrawable(className);
            if (imageDrawable != null) {
                imageButton.setImageDrawable(imageDrawable);
            }
        }
    }

    private boolean isDefaultColorButton(String className) {
        return className.equals("com_ralmefen_default_ButtonRed") || className.equals("com_ralmefen_default_ButtonGreen") || className.equals("com_ralmefen_default_ButtonYellow") || className.equals("com_ralmefen_default_ButtonBlue");
    }

    /**
     * Builds the default text button; a disabled node gives a disabled button drawn at half
     * opacity.
     */
    private Button createButton(final Node node, Size size) {

        Button button = new Button(context);

        button.setBackgroundDrawable(drawableFactory.createButtonDrawable(context, "com_ralmefen_default_Button", null, (int) size.width, (int) size.height));
        // Padding here is in raw pixels, not dp.
        button.setPadding(2, 2, 2, 2);
        button.setTextColor(Color.WHITE);
        button.setTypeface(null, Typeface.BOLD);
        button.setEnabled(xmlReader.isEnabled(node));

        if (!xmlReader.isEnabled(node)) {
            ViewHelper.setAlpha(button, 0.5f);
        }

        button.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {

                plugin.pressButton(xmlReader.getName(node));
            }
        });

        return button;
    }

    /**
     * Centred text in the node's colour; the text itself comes from updateViews.
     */
    public View createLabel(final Node node) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(xmlReader.getColor(node));
        return textView;
    }

    public View createSpacer(Node node) {
        return new View(context);
    }

    /**
     * Only the "playlist" use makes a PlaylistContainer sized to the slot; a missing or other use
     * gives an empty layout.
     */
    public View createList(Node node, Size size) {
        LinearLayout layout = new LinearLayout(context);

        String listUse = xmlReader.getUse(node);
        if (listUse == null) {
            return layout;
        } else if (listUse.equals("playlist")) {
            PlaylistContainer playlist = new PlaylistContainer(context, plugin, (int) size.width, (int) size.height);
            return playlist;
        }

        return layout;
    }

    /**
     * Elements are shown the same way as labels.
     */
    public View createElement(final Node node) {
        return createLabel(node);
    }

    /**
     * Builds a slider from the node's range, step and initial value; each selected value is sent
     * to the plugin under the node's name.
     */
    public View createSlider(Node node, Size size) {

        float min = xmlReader.getMin(node);
        float max = xmlReader.getMax(node);
        float step = xmlReader.getStep(node);
        float value = xmlReader.getValue(node);

        SliderView sliderView = new SliderView(context, Math.round(size.width), Math.round(size.height), min, max, step, value, drawableFactory);

        sliderView.setValue(value);

        sliderView.setOnProgressChangedListener(new ProgressListener() {

            @Override
            public void onValueSelected(float progress) {
                plugin.setFloatValue(xmlReader.getName(node), progress);
            }
        });
        return sliderView;
    }

    /**
     * Builds a toggle whose checked state is sent to the plugin under the node's name; its
     * background can use separate on and off images.
     */
    public View createSwitch(final Node node, final Size size) {

        String caption = xmlReader.getCaption(node);
        String captionOn = xmlReader.getCaptionOn(node);
        String captionOff = xmlReader.getCaptionOff(node);
        String onUrl = xmlReader.getImageOn(node);
        String offUrl = xmlReader.getImageOff(node);
        final String className = xmlReader.getClassAttr(node);
        boolean value = xmlReader.isValueTrue(node);


        // Each state caption falls back to the general caption, then to an empty string.
        captionOn = captionOn != null ? captionOn : (caption != null ? caption : "");
        captionOff = captionOff != null ? captionOff : (caption != null ? caption : "");

        // Same clamp as in applyLayoutParams so the background drawable matches the final height.
        final float height;
        if (size.height > this.switchMaxHeight) {
            height = this.switchMaxHeight;
        } else {
            height = size.height;
        }

        ToggleButtonUiChangable toggle = new ToggleButtonUiChangable(context);

        final ToggleButtonUiChangable toggleView = toggle;
        toggleView.setBackgroundDrawable(drawableFactory.createToggleDrawable(context, className, null, null, (int) size.width, (int) height));
        toggleView.setTextColor(Color.WHITE);
        toggleView.setTypeface(null, Typeface.BOLD);
        toggleView.setTextOn(captionOn);
        toggleView.setTextOff(captionOff);
        // The initial state is set before the listener is attached, so it is not sent back to the
        // plugin.
        toggleView.setCheckedFromCode(value);
        toggleView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                plugin.setBooleanValue(xmlReader.getName(node), isChecked);
            }
        });

        // With an on image, the off image is loaded only after it, so the last background drawn
        // holds both bitmaps.
        if(onUrl != null){
            loadImage(onUrl, null, new ImageDownloadListener() {

                @Override
                public void onDownload(final Bitmap onBitmap) {
                    toggleView.setBackgroundDrawable(drawableFactory.createToggleDrawable(context, className, onBitmap, null, (int) size.width, (int) height));
                    if (offUrl != null) {
                        loadImage(offUrl, null, new ImageDownloadListener() {

                            @Override
                            public void onDownload(final Bitmap offBitmap) {
                                toggleView.setBackgroundDrawable(drawableFactory.createToggleDrawable(context, className, onBitmap, offBitmap, (int) size.width, (int) height));
                            }
                        });
                    }

                }
            });
        }else if(offUrl != null){
            loadImage(offUrl, null, new ImageDownloadListener() {

                @Override
                public void onDownload(final Bitmap offBitmap) {
                    applySwitchBackground(toggleView, className, size, height, offBitmap);
                }

            });
        }


        return toggleView;
    }

    private void applySwitchBackground(ToggleButtonUiChangable toggleView, String className, Size size, float height, Bitmap offBitmap) {
        toggleView.setBackgroundDrawable(drawableFactory.createToggleDrawable(context, className, null, offBitmap, (int) size.width, (int) height));
    }

    /**
     * Builds an image view; a refresh interval makes it an AsyncImageView that reloads its source,
     * otherwise a plain view whose image is set by updateViews.
     */
    public View createImage(Node node) {
        Integer dynamic = 0;
        String imageUrl = null;
        // The intercom's "imageStream" always refreshes with interval 3 and uses the still-image
        // address derived from the stream source.
        if (isIntercomStream(xmlReader.getAttributeValue(node, "name"))) {
            dynamic = 3;
            imageUrl = plugin.getImageStreamSource();
            imageUrl = toImageUrl(imageUrl);
        } else {
            // Other nodes take the interval from the "dynamic" attribute; 0 or less gives a static
            // view.
            dynamic = xmlReader.getIntAttribute(node, "dynamic");
            imageUrl = plugin.getImageStreamSource();
        }

        ImageView imageView = null;
        if (dynamic > 0) {
            // The interval is multiplied by 1000, so 5 becomes 5000.
            imageView = new AsyncImageView(context, imageUrl, dynamic * 1000, context.lifecycleHelper);
            ((AsyncImageView) imageView).reload();
        } else {
            imageView = new ImageView(context);
        }

        imageView.setScaleType(ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * Swaps the "stream.jpg" part of a source address for "image.jpg".
     */
    private String toImageUrl(String imageUrl) {
        return imageUrl.replace("stream.jpg", "image.jpg");
    }

    private boolean isIntercomStream(String name) {
        return plugin.getType().equals("com.ralmefen.ralmefenIntercom") && "imageStream".equals(name);
    }

    /**
     * Only the "playlist" use builds a text field with a play button; a missing or other use gives
     * an empty layout.
     */
    public View createInput(Node node) {
        LinearLayout layout = new LinearLayout(context);

        String listUse = xmlReader.getUse(node);
        if (listUse == null) {
            return layout;
        } else if (listUse.equals("playlist")) {

            ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(mainParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);

            int padding = UiUtils.dpToPx(context, 5);
            layout.setPadding(padding, 0, padding, 0);

            final EditText editText = new EditText(context);
            // Width 0 with weight 1 lets the text field take all width the button leaves.
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            editParams.gravity = Gravity.CENTER;
            editText.setLayoutParams(editParams);
            editText.setBackgroundResource(R.drawable.input_bg);
            padding = UiUtils.dpToPx(context, 5);
            editText.setPadding(padding, padding, padding, padding);
            editText.setTextColor(Color.rgb(38, 103, 196));

            ImageButton button = new ImageButton(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(UiUtils.dpToPx(context, 5), 0, 0, 0);
            button.setLayoutParams(buttonParams);
            button.setBackgroundResource(R.drawable.button_plugin);
            button.setScaleType(ScaleType.CENTER);
            button.setImageDrawable(loadDefaultDrawable("com_ralmefen_default_ButtonPlay"));

            layout.addView(editText);
            layout.addView(button);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    BaseApplication.logCustom("SOURCE:", text);
                    // Escape the text so it stays a valid JSON string value.
                    String escapedText = text.replace("\\", "\\\\").replace("\"", "\\\"");
                    plugin.sendCommand("playlist", "urlSourceChange", "{\"uri\":\"" + escapedText + "\"}");
                }
            });
        }

        return layout;
    }

    /**
     * Maps the screen density to an image folder, computing it once; densities without a match,
     * such as higher ones, fall back to "xhdpi/".
     */
    public String getDensityUrlPart() {

        if (densityPart == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                densityPart = "xhdpi/";
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                densityPart = "hdpi/";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                densityPart = "hdpi/";
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                densityPart = "mdpi/";
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                densityPart = "ldpi/";
            } else {
                densityPart = "xhdpi/";
            }
        }
        BaseApplication.logPlaceholder("densityUrlPart: " + densityPart);
        return densityPart;
    }

    /**
     * Turns an icon reference into a full address and hands it to the lifecycle helper, which
     * fills the image view, calls the listener, or both. Addresses starting with "http" are used
     * as they are; icon must not be null.
     */
    public void loadImage(String icon, ImageView imageView, ImageDownloadListener listener) {
        if(icon.startsWith("http")) {
            BaseApplication.logNoopH(icon);
        }
        else if(icon.startsWith("/plugins/") || icon.startsWith("plugins/")) {
            String[] splittedIcon = icon.split("/");
            icon = buildPluginImageUrl(splittedIcon[splittedIcon.length-1]);
        }
        else {
            icon = buildPluginImageUrl(icon);
            BaseApplication.logNoopH(icon);
        }
        context.lifecycleHelper.display(icon, imageView, listener);
    }

    /**
     * Joins the home centre address, the plugin type, the density folder and the file name.
     */
    private String buildPluginImageUrl(String icon) {
        return ConnectionManager.getInstance().getHc() + "/plugins/" + plugin.getType() + "/img/" + getDensityUrlPart() + icon;
    }

    /**
     * Subclass hook returning the built-in drawable for a class or image name, or null when there
     * is none.
     */
    protected abstract Drawable loadDefaultDrawable(String imageName);

    protected abstract void onRetryClicked(DialogInterface dialog);

    protected abstract void onBackClicked(DialogInterface dialog);

    /**
     * Three dp in pixels, computed once; at density 2 this is 6.
     */
    public int getSmallPaddingPx() {
        if(smallPaddingPx == null) {
            smallPaddingPx = UiUtils.dpToPx(context, 3);
        }
        return smallPaddingPx;
    }

    /**
     * Refreshes only changed properties, and only when the reported ids include this plugin's
     * port.
     */
    public void onResult(List<Integer> ids) {
        if(ids.contains(plugin.getPort())) {
            updateViews(false);
        }
    }

    /**
     * Copies property values into the views they belong to; unless forced, only keys listed in
     * plugin.uiKeyList are applied. The key list is cleared afterwards so the next unforced call
     * sees only newer changes.
     */
    public void updateViews(boolean force) {
        BaseApplication.logCustom("PLUGINS", "___UPDATE");
        for(Map.Entry<String, String> data : plugin.uiProperties.entrySet()) {
            String uniqueKey = data.getKey();
            String value =  data.getValue();

            if(shouldSkipUpdate(uniqueKey, force)) {
                continue;
            }

            String pluginKey = getPluginKey(uniqueKey);
            BaseApplication.logCustom("plugins", "UPDATE: " + pluginKey + " " + uniqueKey + " " + value );
            // Keys without a built view give null, and no branch below applies.
            View view = views.get(pluginKey);
            if(view instanceof PlaylistContainer) {
                BaseApplication.logCustom("PLUGINS", "UPDATE SonosPlaylistView: " + pluginKey + " " + uniqueKey + " " + value );
                ((PlaylistContainer) view).onEvent(uniqueKey, value);
            }
            else if(view instanceof ImageView) {
                String imageUrl =  plugin.getCaption(uniqueKey, false);
                if(isIntercomStream(uniqueKey)) {
                    imageUrl = toImageUrl(imageUrl);
                }
                loadImage(imageUrl, (ImageView) view, null);
            }

            // Button is checked before TextView because every Button is a TextView.
            if(view instanceof ToggleButtonUiChangable) {
                updateSwitch(uniqueKey, pluginKey, (ToggleButtonUiChangable) view);
            }
            else if(view instanceof PluginItemView) {
                PluginItemView item = ((PluginItemView)view);
                // Only keys ending in "class" change the item's class, but any update restyles it.
                if(uniqueKey.endsWith("class")) {
                    item.setClassName(plugin.getClassName(uniqueKey, false));
                }
                styleButton(item);
            }
            else if(view instanceof Button) {
                Button button = (Button)view;
                button.setText(plugin.getCaptionFor(uniqueKey, false));
            }
            else if(view instanceof TextView) {
                TextView text = (TextView)view;
                setTextValue(uniqueKey, text);
            }
            else if(view instanceof SliderView) {
                SliderView slider = (SliderView)view;
                slider.setValue(plugin.getFloatValue(uniqueKey, false));
            }

        }
        plugin.uiKeyList.clear();
    }

    /**
     * Turns {color:X}text{color} markers into HTML font tags; for {color:red}Hot{color} the steps
     * give <font color=red}Hot{color}, then <font color=red}Hot</font>, then <font
     * color=red>Hot</font>. Any other } in the caption also becomes >.
     */
    private void setTextValue(String uniqueKey, TextView text) {
        String caption = plugin.getCaptionFor(uniqueKey, false);
        if(caption.contains("{color:")) {
            caption = caption.replace("{color:", "<font color=");
            caption = caption.replace("{color}", "</font>");
            caption = caption.replace("}", ">");
            text.setText(Html.fromHtml(caption));
        }
        else {
            text.setText(caption);
        }
    }

    /**
     * Keys containing "value" set the checked state without going through the change listener
     * path; any other key reloads both captions from the "captionOn" and "captionOff" properties
     * of the same view key.
     */
    private void updateSwitch(String uniqueKey, String pluginKey, ToggleButtonUiChangable toggle) {
        if(uniqueKey.contains("value")) {
            toggle.setCheckedFromCode(plugin.getBooleanValue(uniqueKey, false));
        }
        else {
            toggle.setTextOn(plugin.uiProperties.get(pluginKey + ".captionOn"));
            toggle.setTextOff(plugin.uiProperties.get(pluginKey + ".captionOff"));
        }
    }

    /**
     * An unforced update skips keys that have not changed.
     */
    boolean shouldSkipUpdate(String uniqueKey, boolean force) {
        return !plugin.uiKeyList.contains(uniqueKey) && !force;
    }

    /**
     * Keeps the first two dot-separated parts of a property key, so "a.b.value" gives "a.b"; the
     * key must contain at least one dot. Pattern.quote is needed because split takes a regular
     * expression.
     */
    private String getPluginKey(String uniqueKey) {
        String[] token = uniqueKey.split(Pattern.quote("."));
        String pluginKey = token[0] + "." + token[1];
        return pluginKey;
    }

}
