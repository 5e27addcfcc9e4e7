/*
 * Feeds the IgorResult constructor line arrays shaped like Maude output and checks how they are
 * split. The cases are two results separated by "==========" and closed by "Bye.", a result that
 * runs to the end of the array, and an empty array.
 */
package de.sysaria.cogsys.app2igor.datatype;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class IgorResultTest {

    @Test
    public void splitsMaudeOutputIntoResults() {
        List<String[]> res = new IgorResult(new String[] {
                "\t   --- Welcome to Maude ---",
                "==========================================",
                "reduce in T : f(3) .",
                "rewrites: 2 in 0ms cpu (0ms real) (~ rewrites/second)",
                "result NzNat: 4",
                "==========================================",
                "reduce in IGOR : setup('LAST, 1, false) .",
                "rewrites: 3 in 0ms cpu (0ms real) (~ rewrites/second)",
                "result Hypo: hypo(eq 'last['a.Item] = 'a.Item [none] .",
                "eq 'last['b.Item] = 'b.Item [none] .)",
                "Bye." }).getResult();
        // The banner, "reduce" and "rewrites" lines are not kept, and cutting "result NzNat: "
        // leaves just "4".
        assertEquals(2, res.size());
        assertArrayEquals(new String[] { "4" }, res.get(0));
        assertArrayEquals(new String[] {
                "hypo(eq 'last['a.Item] = 'a.Item [none] .",
                "eq 'last['b.Item] = 'b.Item [none] .)" }, res.get(1));

        // a result at the end of the output, with no Bye. after it
        res = new IgorResult(new String[] { "result Bool: true", "x" }).getResult();
        // "x" belongs to the result because no separator or "Bye." ends it before the array does.
        assertArrayEquals(new String[] { "true", "x" }, res.get(0));

        // With no lines, add only ever receives null and adds nothing.
        assertTrue(new IgorResult(new String[] {}).getResult().isEmpty());
    }
}
