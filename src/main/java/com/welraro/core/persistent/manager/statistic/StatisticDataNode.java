package com.welraro.core.persistent.manager.statistic;

/**
 * A batch of statistics that can be folded into another of its kind.
 */
public interface StatisticDataNode<N> {
    void merge(N target);
}
