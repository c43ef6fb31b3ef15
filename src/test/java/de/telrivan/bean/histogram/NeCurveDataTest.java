/*
 * Feeds dynamic-proxy entities with start, end and load into a NeCurveData through creation and
 * deletion events, then reads the step points of the load curve. Every proxy answers only the
 * methods the curve needs here. The curve adds the load of every node running at a time, drops
 * steps whose changes cancel, removes a deleted node's steps, and with a calendar profile counts
 * load only in working spans.
 */
package de.telrivan.bean.histogram;

import static org.junit.Assert.assertEquals;

import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeITransactionHandler;
import de.telrivan.common.intface.NeIValueReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Tests the load curve that <code>NeCurveData</code> computes from the start, end and load of
 * the nodes of an entity set.
 */
public class NeCurveDataTest {

    /**
     * Builds a proxy implementing the one interface, with every call answered by the handler.
     */
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(NeCurveDataTest.class.getClassLoader(), new Class[] { type }, handler));
    }

    /** Reads an attribute of an entity as the value. */
    private static NeIValueReference attribute(final String name) {
        // The first argument is taken as the entity; getValueAsLong reads the attribute as a long,
        // and any other method reads it as a double.
        return proxy(NeIValueReference.class, (proxy, method, args) -> {
                    NeIEntity entity = (NeIEntity) args[0];
                    if (method.getName().equals("getValueAsLong")) {
                        return entity.getValueAsLong(name);
                    }
                    return entity.getValueAsDouble(name);
                });
    }

    /** An entity with the attributes start, end and load. */
    private static NeIEntity node(long start, long end, double load) {
        final Map<String, Number> values = new HashMap<String, Number>();
        values.put("start", start);
        values.put("end", end);
        values.put("load", load);
        return proxy(NeIEntity.class, (proxy, method, args) -> {
                    if (method.getName().equals("getValueAsLong")) {
                        return values.get(args[0]).longValue();
                    }
                    if (method.getName().equals("getValueAsDouble")) {
                        return values.get(args[0]).doubleValue();
                    }
                    // Hash code and equality by identity, so each node equals only itself, as
                    // hash-based collections need.
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    // Any other method answers null.
                    return null;
                });
    }

    /** Application data without entity sets whose transaction handler does nothing. */
    private static NeIAppData appData() {
        final NeITransactionHandler handler = proxy(NeITransactionHandler.class, (proxy, method, args) -> null);
        // The application data answers only the transaction handler; everything else is null.
        return proxy(NeIAppData.class,
                (proxy, method, args) -> method.getName().equals("getTransactionHandlerInterface") ? handler : null);
    }

    private static NeCurveData loadCurve(NeIEntity... nodes) {
        NeCurveData data = new NeCurveData(appData(), "Nodes", null, attribute("start"), attribute("end"),
                attribute("load"));
        for (NeIEntity n : nodes) {
            // Each node arrives as a creation event, as if just added to the set.
            data.entityCreated(new NeAppDataEvent(data, 0, n));
        }
        return data;
    }

    private static void assertPoints(NeCurveData data, double... xy) {
        assertEquals(xy.length / 2, data.getNumberOfPoints());
        for (int i = 0; i < data.getNumberOfPoints(); i++) {
            assertEquals(xy[2 * i], data.getXValueAsDouble(i), 0);
            assertEquals(xy[2 * i + 1], data.getYValueAsDouble(i), 1e-9);
        }
    }

    @Test
    public void loadIsTheSumOfTheNodesRunningAtEachStep() {
        // A runs 0-10 with 2, B 5-15 with 1
        NeCurveData data = loadCurve(node(0, 10, 2), node(5, 15, 1));
        // At 0, A gives 2; at 5, B adds 1 for 3; at 10 A ends, leaving 1; at 15 B ends, leaving 0.
        assertPoints(data, 0, 2, 5, 3, 10, 1, 15, 0);
    }

    @Test
    public void stepsThatCancelOutAreDropped() {
        // C starts with 2 where A ends with 2, so the load does not change at 10
        NeIEntity b = node(5, 15, 1);
        NeCurveData data = loadCurve(node(0, 10, 2), b, node(10, 20, 2));
        // At 10, A's -2 and C's +2 cancel, so no point; at 15 B ends (3 to 2); at 20 C ends.
        assertPoints(data, 0, 2, 5, 3, 15, 2, 20, 0);

        // The deletion event removes B's +1 at 5 and -1 at 15, leaving 2 from 0 to 20.
        data.entityDeleted(new NeAppDataEvent(data, 0, b));
        assertPoints(data, 0, 2, 20, 0);
    }

    @Test
    public void withProfileOnlyWorkingSpansCarryLoad() {
        // working 0-4, idle 4-6, working 6-100
        final long[][] spans = { { 0, 4, 1 }, { 4, 6, 0 }, { 6, 100, 1 } };
        // Every call to the profile returns a fresh iterator over the three spans.
        NeIProfile profile = proxy(NeIProfile.class, (proxy, method, args) -> {
            List<NeITimeSpan> list = new ArrayList<NeITimeSpan>();
            for (final long[] span : spans) {
                // getStart and getEnd give the bounds; any other method returns the flag as an
                // int.
                list.add(proxy(NeITimeSpan.class, (p, m, a) -> m.getName().equals("getStart") ? (Object) span[0]
                        : m.getName().equals("getEnd") ? (Object) span[1] : (Object) (int) span[2]));
            }
            return list.iterator();
        });
        NeCurveData data = loadCurve();
        // A calendar that answers null everywhere; the load follows only the default profile.
        data.setCalendar(proxy(NeICalendar.class, (proxy, method, args) -> null));
        data.setDefaultCalendarProfile(profile);
        data.entityCreated(new NeAppDataEvent(data, 0, node(2, 10, 1)));
        // Node 2-10 with load 1: working 2-4 carries 1, idle 4-6 drops to 0, working 6-10 carries
        // 1, then 0 from 10.
        assertPoints(data, 2, 1, 4, 0, 6, 1, 10, 0);
    }
}
