// Stand-in for the LayaAir engine's Java-to-script bridge (the engine is not rebuilt): records and prints each call.
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {

    /** One call of a script function. */
    public static class Call {
        public final Class<?> clazz;
        public final String method;
        public final String json;

        Call(Class<?> clazz, String method, String json) {
            this.clazz = clazz;
            this.method = method;
            this.json = json;
        }

        @Override
        public String toString() {
            return method + "(" + json + ")";
        }
    }

    /** Every call so far, oldest first; a run or test reads (and may clear) it. */
    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    /** Calls the script function method with json as its argument: here, records and prints it. */
    public static void CallBackToJS(Class<?> clazz, String method, String json) {
        Call call = new Call(clazz, method, json);
        calls.add(call);
        System.out.println("JS <= " + call);
    }
}
