/*
 * Stand-in for support-v4's Fragment (the served r7 of 2012 can't inflate its
 * fragments on today's framework): a framework fragment under the support name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
