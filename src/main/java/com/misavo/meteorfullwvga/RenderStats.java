/*
 * Keeps a ring buffer of frame begin and end times in nanoseconds and reports elapsed and busy
 * time in milliseconds over recent frames. beginFrame advances the slot and stamps its start, and
 * endFrame stamps the end of that same slot. Each frame therefore needs beginFrame before
 * endFrame. m_used counts filled slots, capped at the backlog size.
 */
package com.misavo.meteorfullwvga;

class RenderStats {
    private static final int MIN_BACKLOG = 30;
    private static final int MAX_BACKLOG = 100;

    private long  m_begins[];
    private long  m_ends[];
    private int   m_backlog;
    private int   m_last;
    private int   m_used;

    public RenderStats(int backlog) {
        // Clamps the ring size to the range 30..100. For example, 10 becomes 30 and 500 becomes
        // 100.
        if (backlog < MIN_BACKLOG) {
            backlog = MIN_BACKLOG;
        } else if (backlog > MAX_BACKLOG) {
            backlog = MAX_BACKLOG;
        }
        m_begins = new long[backlog];
        m_ends = new long[backlog];
        m_backlog = backlog;
        m_last = 0;
        m_used = 0;
    }

    public final void beginFrame() {
        // m_used saturates at m_backlog. After a reset, the first frame is written to slot 1, not
        // slot 0.
        if (++m_used >= m_backlog) {
            m_used = m_backlog;
        }
        if (++m_last >= m_backlog) {
            m_last = 0;
        }
        m_begins[m_last] = System.nanoTime();
    }

    public final void endFrame() {
        m_ends[m_last] = System.nanoTime();
    }

    public final void reset() {
        m_used = 0;
        m_last = 0;
    }

    /**
     * Time from the begin of the frame count steps back to the begin of the current frame.
     * Example: backlog 30, m_last 2, count 5 gives start 27. A count of m_used or more gives 0.
     */
    public final int overallTimeMillis(int count) {
        int result = 0;
        if ((count >= 0) && (count < m_used)) {
            int start = m_last - count;
            if (start < 0) {
                start += m_backlog;
            }
            long time = m_begins[m_last] - m_begins[start];
            result = (int) (time / 1000000);
        }
        return result;
    }

    /**
     * Sums end minus begin for the count newest frames, walking backward and wrapping from slot 0
     * to slot backlog - 1. For example, m_last 1 and count 3 visit slots 1, 0 and backlog - 1. A
     * count of 0 gives 0, and a count above m_used gives 0.
     */
    public final int deltaTimeMillis(int count) {
        int result = 0;
        if (count <= m_used) {
            long time = 0;
            int idx = m_last;
            for (int n = 0; n < count; ++n, --idx) {
                if (idx < 0) {
                    idx = m_backlog - 1;
                }
                time += m_ends[idx] - m_begins[idx];
            }
            // Integer division truncates, so 1,999,999 ns reports as 1 ms.
            result = (int) (time / 1000000);
        }
        return result;
    }
}
