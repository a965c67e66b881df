// Stand-in for Fragmentation's DefaultHorizontalAnimator: a plain value; fragments change without animation.
package me.yokeyword.fragmentation.anim;

/**
 * Horizontal fragment transitions.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
