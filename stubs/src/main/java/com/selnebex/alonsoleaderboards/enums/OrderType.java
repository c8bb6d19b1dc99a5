// Stand-in for AlonsoLeaderboards' API (com.selnebex.alonsoleaderboards.enums.OrderType): which scores rank first.
package com.selnebex.alonsoleaderboards.enums;

public enum OrderType {
	ASCENDING, DESCENDING;
}
