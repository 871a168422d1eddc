/*
 * Holds an eagerly created singleton and an empty listener interface, and isValid always returns
 * true.
 */
package cn.zenrevik.check;

public class CheckChannelUtils {

    private static CheckChannelUtils instance= new CheckChannelUtils();
    public static CheckChannelUtils getInstance(){
        return instance;
    }

    public interface OnCheckChannelListener{

    }

    public static boolean isValid(){
        return true;
    }
}
