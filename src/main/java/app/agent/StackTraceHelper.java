package app.agent;

public class StackTraceHelper {

    // where the error was raised: its first frame, "Class.method:line"
    public static String describe(Throwable t) {
        if (t == null || t.getStackTrace().length == 0) {
            return "";
        }
        StackTraceElement e = t.getStackTrace()[0];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
