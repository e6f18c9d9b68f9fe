/*
 * Base of the home screen tiles (HomeItemView): a HomeItem that owns a view. It keeps the title
 * and icon resources the tile was given and maps the names callers use for one operation onto
 * the subclass's methods: setOnClickListener / attachClickListener -> setClickListener,
 * setIconResource -> setIconRes, setTitle(int) -> setTitleResource, setLayoutWeight ->
 * applyWeightAndMargin, setTextStyle / setTitleStyle -> styleTitle, bind -> attachContext.
 */
package app.core.home.common.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import shared.core.main.model.home.HomeItem;

public abstract class BaseItemView extends HomeItem {
    /** Title string resource given to the tile. */
    public int titleResource;
    /** Icon drawable resource given to the tile. */
    public int iconResource;

    public BaseItemView() {
    }

    public BaseItemView(int titleResource, int iconResource) {
        super(titleResource, iconResource);
        this.titleResource = titleResource;
        this.iconResource = iconResource;
    }

    /** The tile's view, set up on the first call. */
    public abstract View getView();

    /** Attaches the tap listener to the tile's view. */
    public abstract void setClickListener(View.OnClickListener listener);

    /** Sets the icon, now or when the view is set up. */
    public abstract BaseItemView setIconRes(int iconResourceId);

    /** Sets the title from a string resource, now or when the view is set up. */
    public abstract BaseItemView setTitleResource(int resource);

    /** Sets the tile's share of its row and its margin, now or when the view is set up. */
    public abstract BaseItemView applyWeightAndMargin(float weight, int margin);

    /** Styles the title: size or gravity, typeface and two spacing values (see the subclass). */
    public abstract BaseItemView styleTitle(int first, Typeface typeface, int third, int fourth);

    /** Centres the icon, with a top offset in the large style. */
    public abstract void centerIcon(int offset);

    /** Gives the tile the screen it lives on. */
    public abstract void attachContext(Context context);

    public abstract int getIconResource();

    @Override
    public int getTitleId() {
        return titleId != 0 ? titleId : titleResource;
    }

    @Override
    public int getIconId() {
        return iconId != 0 ? iconId : iconResource;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void attachClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public BaseItemView setIconResource(int iconResourceId) {
        iconId = iconResourceId;
        return setIconRes(iconResourceId);
    }

    /** Sets the title from a string resource and records it as the tile's title id. */
    public void setTitle(int resource) {
        titleId = resource;
        setTitleResource(resource);
    }

    public void setLayoutWeight(float weight, int margin) {
        applyWeightAndMargin(weight, margin);
    }

    public void setTextStyle(int first, Typeface typeface, int third, int fourth) {
        styleTitle(first, typeface, third, fourth);
    }

    public void setTitleStyle(int first, Typeface typeface, int third, int fourth) {
        styleTitle(first, typeface, third, fourth);
    }

    /** Sets the top margin of the tile's view (the view is set up by this call). */
    public void setTopMargin(int topMargin) {
        View view = getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }

    public void bind(Context context) {
        attachContext(context);
    }
}
