// Stand-in for the caller-ID SDK's missing class AdProfileList: one zone's ad providers, in waterfall order.
package com.calldorado.data;

import java.util.ArrayList;

public class AdProfileList extends ArrayList<AdProfileModel> {
}
