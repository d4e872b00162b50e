package app.event;

import app.log.Log;

/**
 * An event in the simple engine.
 *
 * Each event has a name and optional data.
 */
public final class Event
{
    private String name;   // event name.
    private Object data;   // event data (can be any type).

    /**
     * An event has a name, a destination stage/layer (onto its "tag" name)
     * and a source stage/layer (from its "tag"). Event can have an optional additional object data.
     * Only the name and the data are kept.
     * @param eventName name of the event
     * @param layerTo destination entity name (tag)
     * @param layerFrom source entity name (tag)
     * @param someData optional data
     */
    public Event(String eventName, String layerTo, String layerFrom, Object someData)
    {
        // The two tag names are only logged and never stored, so an event carries just its name
        // and its data.
        Log.log(1, "SIMPLE", "Event(\""+eventName+"\", \""+layerTo+"\", \""+layerFrom+"\", data)");
        name = eventName;
        data = someData;
    }

    /** Returns the name of the event. */
    public final String getName()
    {
        return name;
    }

    /** Returns the optional data of the event. */
    public final Object getData()
    {
        return data;
    }
}
