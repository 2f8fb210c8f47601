/*
 * Checks how MinMaxSummarizer closes time windows. accumulate takes the channel values, a
 * timestamp, the window length and a per-channel mode map. It returns true when a sample closes a
 * window, after which lastSummarizedValues and lastSummarizedTimestamp hold that window's result.
 * In these cases a channel with no mode entry keeps its maximum, and one marked "MIN" keeps its
 * minimum.
 */
package com.welnevo.gambit.misc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MinMaxSummarizerTest {

    @Test
    fun closesWindowWithMaxOrMinPerChannel() {
        val summarizer = MinMaxSummarizer()
        val modes = hashMapOf("Drilling.ROP.Min" to "MIN")
        // Feeds the same value to a max channel and a min channel.
        fun sample(rop: Double, t: Double) =
            summarizer.accumulate(hashMapOf("Drilling.ROP" to rop, "Drilling.ROP.Min" to rop), t, 10_000.0, modes)

        assertFalse(sample(5.0, 1_000.0))
        assertFalse(sample(9.0, 4_000.0))
        // Samples 5 at 1 000 and 9 at 4 000, then 2 at 10 000, close the 10 000 ms window. The max
        // channel gives 9 and the min channel gives 2.
        assertTrue(sample(2.0, 10_000.0))
        assertEquals(9.0, summarizer.lastSummarizedValues["Drilling.ROP"]!!, 0.0)
        assertEquals(2.0, summarizer.lastSummarizedValues["Drilling.ROP.Min"]!!, 0.0)
        assertEquals(10_000.0, summarizer.lastSummarizedTimestamp!!, 0.0)
    }

    @Test
    fun sampleBeforeTheWindowStartsItAnew() {
        val summarizer = MinMaxSummarizer()
        summarizer.accumulate(hashMapOf("a" to 100.0), 50_000.0, 10_000.0, hashMapOf())
        // an older sample resets the window, so the earlier maximum is not carried into it
        assertFalse(summarizer.accumulate(hashMapOf("a" to 1.0), 1_000.0, 10_000.0, hashMapOf()))
        // Only 1 and 3 fall in the restarted window, so its maximum is 3, not 100.
        assertTrue(summarizer.accumulate(hashMapOf("a" to 3.0), 10_000.0, 10_000.0, hashMapOf()))
        assertEquals(3.0, summarizer.lastSummarizedValues["a"]!!, 0.0)
    }

    @Test
    fun aSampleAfterAGapClosesOnlyItsOwnWindow() {
        val summarizer = MinMaxSummarizer()
        assertFalse(summarizer.accumulate(hashMapOf("a" to 1.0), 1_000.0, 10_000.0, hashMapOf()))
        // After a 49 000 ms gap, the sample at 50 000 closes the window that began at 1 000.
        assertTrue(summarizer.accumulate(hashMapOf("a" to 5.0), 50_000.0, 10_000.0, hashMapOf()))
        // the next sample lies in the same window as the last one, so it closes nothing
        assertFalse(summarizer.accumulate(hashMapOf("a" to 2.0), 51_000.0, 10_000.0, hashMapOf()))
    }
}
