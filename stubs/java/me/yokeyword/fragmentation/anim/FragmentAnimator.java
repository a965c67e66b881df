// Stand-in for Fragmentation's FragmentAnimator: a plain value; fragments change without animation.
package me.yokeyword.fragmentation.anim;

/**
 * The transition animations of an activity's fragments.
 */
public class FragmentAnimator {
}
