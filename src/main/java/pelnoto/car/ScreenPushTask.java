package pelnoto.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kinds 0 and 1 push the screen returned by the MenuItem's onClick. Any other kind casts owner to
 * GroupScreen2 and argument to a context. Either cast throws ClassCastException for other types.
 */
public final class ScreenPushTask implements Function0 {
    public final androidx.car.app.y_2 owner;
    public final Object argument;
    public final int kind;

    public ScreenPushTask(androidx.car.app.y_2 owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                androidx.car.app.y_2 owner = (MenuScreen) this.owner;
                owner.d().b((androidx.car.app.y_2) ((MenuItem) this.argument).onClick.invoke());
                break;
            }
            case 1: {
                androidx.car.app.y_2 owner = (MenuScreen) this.owner;
                owner.d().b((androidx.car.app.y_2) ((MenuItem) this.argument).onClick.invoke());
                break;
            }
            default: {
                androidx.car.app.y_2 owner = (GroupScreen2) this.owner;
                owner.d().b(new GroupMembersScreen((androidx.car.app.p_2) this.argument));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
