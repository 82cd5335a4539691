// Stand-in for JPush's JPushMessage.
package cn.jpush.android.api;

/**
 * Carries only an alias, unlike JPush's.
 */
public class JPushMessage {
    private String alias;

    public JPushMessage(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
