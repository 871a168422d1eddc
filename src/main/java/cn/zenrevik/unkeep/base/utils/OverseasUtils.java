/*
 * Declares four native boolean checks, two of which take a Music. A static initializer sets up two
 * static values through bridge calls that are chosen by numeric ids.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.Music;

import com.alhs.CallBridge;
import com.alhs.FieldBridge;
import com.alhs.MemberBridge;
import com.alhs.StringBridge;
import com.alhs.ValueBridge;
import com.alhs.dex2c.EntryPoint;

import java.io.PrintStream;

public class OverseasUtils {

    /**
     * These methods are native: their logic runs outside Java, and the shown code fixes only their
     * signatures.
     */
    public static native boolean a();

    public static native boolean b();

    public static native boolean c(Music music);

    public static native boolean d(Music music);


    static {
        try {
            // This stub call runs before any bridge call in the initializer.
            EntryPoint.stub(18);
            Object[] seeds = {new Integer(6138434), new Integer(1626987)};
            encodedData = new short[] { 2695, 2750, 2733, 2746, 2747, 2733, 2729, 2747,

                    2717, 2748, 2721, 2724, 2747, 1827, 20963, 20534, 22350, 18868,

                    29667, 27580, 24541, 29827, 27112, 23945, 24959, 30423,

                    25564, 1498, 1472, 1511, 1490, 1473, 1492, 1494, 1479, 1510,

                    1472, 1494, 1473, 1622, 1626, 1617, 1616, 1551, 1171, 1244,

                    1221, 1238, 1217, 1216, 1238, 1234, 1171, 1232, 1244, 1219,

                    1226, 1217, 1242, 1236, 1243, 1223, 2039,

            };
            short[] table = (short[]) MemberBridge.get(46607);
            int firstSeed = (Integer) ValueBridge.invoke(35916, (Integer) seeds[0], new Object[0]);
            // Both seeds pass through the same bridge id before they are masked.
            int secondSeed = (Integer) ValueBridge.invoke(35916, (Integer) seeds[1], new Object[0]);
            // the decode arguments are the seeds XOR-ed with fixed masks
            decodedText = (String) StringBridge.invoke(45877, null,
                    new Object[]{table, Integer.valueOf(0),
                            Integer.valueOf(~secondSeed & 0x18d366 | secondSeed & ~0x18d366),
                            Integer.valueOf(~firstSeed & 0x5da08a | firstSeed & ~0x5da08a)});
        } catch (Throwable th) {
            // Any failure is rethrown unchanged. A non-Error failure leaving a static initializer
            // surfaces as ExceptionInInitializerError, and later uses of the class then fail.
            throw rethrow(th);
        }
    }

    public OverseasUtils() throws Throwable {
        int state = (Integer) MemberBridge.invoke(99924, null, new Object[0]);
        // The branch runs only when the state is zero or less. It obtains a long through chained
        // bridge calls and passes it to a call on a PrintStream read through a field bridge.
        if (state <= 0) {
            long value = (Long) CallBridge.invoke(58193, null,
                    new Object[]{(String) MemberBridge.invoke(91177, null,
                            new Object[]{(String) MemberBridge.get(8898)})});
            CallBridge.invoke(92743, (PrintStream) FieldBridge.get(60830),
                    new Object[]{Long.valueOf(value)});
        }
    }

    private static final short[] encodedData;

    private static final String decodedText;

    /**
     * The generic cast lets a checked Throwable be thrown without wrapping or a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(th); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
