package app.log;

public final class Log
{
    /**
     * Level 0 and negative levels always print. With the default of 10, levels 1 to 9 are dropped,
     * so Log.log(2, ...) prints nothing.
     */
    private static int    threshold = 10; // messages with a positive level below this are filtered out.
    private static int    depth     = 0;  // current nesting depth used for indenting.
    private static String line;           // scratch buffer used to build the output line.
    private static boolean busy = false;  // set while a line is being printed.

    private static String indent()
    {
        // Depth 0 gives " " and depth 2 gives " ------ ".
        String result=" ";
        for(int i = 0; i < depth; i++)
            result += "---";
        if (depth > 0)
            result += " ";
        return result;
    }
    
    /**
     * Sets the minimum severity level for tagged messages.
     * Calls with level greater than 0 but lower than this threshold are silently
     * ignored (exit still decreases the depth).
     *
     * @param level Minimum level to display (messages with level==0 are never filtered).
     */
    public static void setThreshold(int level)
    {
        Log.threshold = level;
    }

    /**
     * Logs an indented message with an optional tag prefix.
     *
     * If level is positive and below the threshold, the call is silently ignored.
     *
     * Format: "[tag] >< msg" (the tag part is left out if tag is empty).
     *
     * @param level Severity level (0 = always log, >0 = subject to threshold).
     * @param tag   An optional short tag identifying the sender (may be empty).
     * @param msg   The message text.
     */
    public static void log(int level, String tag, String msg)
    {
        if (level > 0 && level < threshold)
            return;
        busy = true;

        line = indent()+">< "+msg;
        // tag must not be null. An empty tag means no prefix.
        if (tag.length() > 0)
            line = "["+tag+"] "+line;
        System.out.println(line);

        busy = false;
    }
    
    /**
     * Logs a non-indenting message with an optional tag prefix.
     *
     * If level is positive and below the threshold, the call is silently ignored.
     *
     * Format: "[tag] msg" (or "msg" if tag is empty).
     *
     * @param level Severity level (0 = always log, >0 = subject to threshold).
     * @param tag   An optional short tag identifying the sender (may be empty).
     * @param msg   The message text.
     */
    public static void logPlain(int level, String tag, String msg)
    {
        if (level > 0 && level < threshold)
            return;
        busy = true;

        line = msg;
        if (tag.length() > 0)
            line = "["+tag+"] "+line;
        System.out.println(line);

        busy = false;
    }

    /**
     * Logs a section entry and increases the indentation depth.
     *
     * If level is positive and below the threshold, the call is silently ignored.
     *
     * Format: "[tag] >> msg" (the tag part is left out if tag is empty).
     *
     * @param level Severity level (0 = always log, >0 = subject to threshold).
     * @param tag   An optional short tag identifying the sender (may be empty).
     * @param msg   A message describing the entered section.
     */
    public static void enter(int level, String tag, String msg)
    {
        if (level > 0 && level < threshold)
        {
            return;
        }
        busy = true;

        line = indent()+">> "+msg;
        if (tag.length() > 0)
            line = "["+tag+"] "+line;
        System.out.println(line);
        // Depth grows only when the entry line is actually printed.
        depth++;

        busy = false;
    }

    /**
     * Logs a section exit and decreases the indentation depth.
     *
     * The depth is decreased even if the message itself is filtered out.
     *
     * Format: "[tag] << msg" (the tag part is left out if tag is empty).
     *
     * @param level Severity level (0 = always log, >0 = subject to threshold).
     * @param tag   An optional short tag identifying the sender (may be empty).
     * @param msg   A message describing the exited section.
     */
    public static void exit(int level, String tag, String msg)
    {
        // Decreased before printing so the exit line lines up with its enter line. Depth can go
        // below 0, and indent then gives " ".
        depth--;
        if (level > 0 && level < threshold)
        {
            return;
        }
        busy = true;

        line = indent()+"<< "+msg;
        if (tag.length() > 0)
            line = "["+tag+"] "+line;
        System.out.println(line);

        busy = false;
    }
}
