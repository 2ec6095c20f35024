// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members this project calls (RideDetailFragment, RideDetailBinding), written from its callers.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
