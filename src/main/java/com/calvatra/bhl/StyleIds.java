/*
 * Names the generated styleable arrays that custom views pass to obtainStyledAttributes.
 * Styleable.ClaimStepView is R.styleable.ClaimStepView (values/attrs_styleable.xml); its
 * attributes sort in the order the view reads them by index: 0 circle diameter, 1 circle margin,
 * 2 line height, 3 line width, 4 step count, 5 current step.
 */
package com.calvatra.bhl;

public final class StyleIds {

    private StyleIds() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] ClaimStepView = R.styleable.ClaimStepView;
    }
}
