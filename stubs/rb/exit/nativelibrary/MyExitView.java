// Stand-in for the exit-ad library's exit screen: no ad, it just closes the app.
package rb.exit.nativelibrary;

public class MyExitView {
    public static void showOnline() {
        closeApp();
    }

    public static void showOffline() {
        closeApp();
    }

    private static void closeApp() {
        if (Exit_CommonHelper.activity != null) {
            Exit_CommonHelper.activity.finishAffinity();
        }
    }
}
