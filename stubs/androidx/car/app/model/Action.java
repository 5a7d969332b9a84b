// Stand-in for the Android for Cars App Library's Action (not served on Maven Central).
package androidx.car.app.model;

/** A button: one of the host's standard actions, or a custom one with a title and/or an icon. */
public final class Action {
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_APP_ICON = 65538;
    public static final int TYPE_BACK = 65539;

    /** The host's back button: it pops the top screen. */
    public static final Action BACK = new Action(TYPE_BACK, null, null, null);
    /** The app's icon, shown in a header. */
    public static final Action APP_ICON = new Action(TYPE_APP_ICON, null, null, null);

    private final int type;
    private final CarText title;
    private final CarIcon icon;
    private final OnClickDelegateImpl onClickDelegate;

    Action(int type, CarText title, CarIcon icon, OnClickDelegateImpl onClickDelegate) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.onClickDelegate = onClickDelegate;
    }

    public int getType() {
        return type;
    }

    public boolean isStandard() {
        return type != TYPE_CUSTOM;
    }

    public CarText getTitle() {
        return title;
    }

    public CarIcon getIcon() {
        return icon;
    }

    public OnClickDelegateImpl getOnClickDelegate() {
        return onClickDelegate;
    }
}
