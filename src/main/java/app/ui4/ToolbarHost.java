/*
 * Interface that joins th.u_2 and ni.c_2 into one type and declares nothing of its own.
 */
package app.ui4;

import th.u_2;

public interface ToolbarHost extends u_2, ni.c_2 {
}
