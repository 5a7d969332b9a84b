// Stand-in for the Flutter engine's reply to one method call (not served): it keeps the answer
// so that the caller (the messenger, a test) can read it.
package q5;

import r5.q_2;

public final class i_2 implements q_2 {
    public boolean replied;
    public boolean notImplemented;
    public Object result;
    public String errorCode;
    public String errorMessage;

    @Override
    public void a(Object result) {
        this.replied = true;
        this.result = result;
    }

    @Override
    public void b() {
        this.replied = true;
        this.notImplemented = true;
    }

    @Override
    public void c(String code, String message, Object details) {
        this.replied = true;
        this.errorCode = code;
        this.errorMessage = message;
    }
}
