package de.telrivan.bean.groupvalueupdater;

/**
 * A value calculated for a group node. The group value updaters keep a map of these by
 * calculated attribute; the values themselves are worked out by {@link NeGVGroupNode}.
 */
public class NeGroupNodeCalculatedValue
{
}
