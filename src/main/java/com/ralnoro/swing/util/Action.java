package com.ralnoro.swing.util;

/**
 * Swing action with extra property keys; the keys are looked up by their string values, so these
 * values must stay stable.
 */
public interface Action extends javax.swing.Action {

	/**
	 * Performs this action. This method should always be called from the event
	 * dispatch thread. If necessary, use
	 * <code>ActionUtils.invokeLater(Action)</code> or
	 * <code>SwingUtilities.invokeLater(Runnable)</code> to ensure that this
	 * action occurs on the event dispatch thread.
	 * 
	 * @see javax.swing.SwingUtilities#isEventDispatchThread ()
	 */
	public void performAction();

	/**
	 * A place to specify the long name of the action. For instance, this might be
	 * the long label of a menu item. This is a String.
	 * 
	 */
	public static final String LONG_NAME = "LongName";

	/**
	 * A place to specify the label of the action. For instance, this might be
	 * the label of a button or cell in a table. This is a String.
	 * 
	 */
	public static final String LABEL = "Label";

	/**
	 * A place to specify the name of a small icon to depict this action. This is
	 * a String containing the path for finding the icon. For instance, this might
	 * the filename of an image in the same directory as the class that created
	 * this action.
	 * 
	 */
	public static final String SMALL_ICON_NAME = "SmallIconName";

	/**
	 * A place to specify the small disabled icon for the action. This is an Icon.
	 * 
	 */
	public static final String SMALL_DISABLED_ICON = "SmallDisabledIcon";

	/**
	 * A place to specify the name of a small disabled icon to depict this action.
	 * This is a String containing the path for finding the icon. For instance,
	 * this might the filename of an image in the same directory as the class that
	 * created this action.
	 * 
	 */
	public static final String SMALL_DISABLED_ICON_NAME = "SmallDisabledIconName";

	/**
	 * A place to specify the short disabled description of this action. This is
	 * the text that a button would display when the button is disabled (and the
	 * main action is therefore not available).
	 * 
	 */
	public static final String SHORT_DISABLED_DESCRIPTION = "ShortDisabledDescription";

	/**
	 * A place to specify the large icon for the action. This is an Icon.
	 * 
	 */
	public static final String LARGE_ICON = "LargeIcon";

	/**
	 * A place to specify the name of a large icon to depict this action. This is
	 * a String containing the path for finding the icon. For instance, this might
	 * the filename of an image in the same directory as the class that created
	 * this action.
	 * 
	 */
	public static final String LARGE_ICON_NAME = "LargeIconName";

	/**
	 * A place to specify a large disabled icon for this action. This is an Icon.
	 * 
	 */
	public static final String LARGE_DISABLED_ICON = "LargeDisabledIcon";

	/**
	 * A place to specify the name of a large disabled icon to depict this action.
	 * This is a String containing the path for finding the icon. For instance,
	 * this might the filename of an image in the same directory as the class that
	 * created this action.
	 * 
	 */
	public static final String LARGE_DISABLED_ICON_NAME = "LargeDisabledIconName";

	/**
	 * A place to specify the long disabled description of this action.
	 * 
	 */
	public static final String LONG_DISABLED_DESCRIPTION = "LongDisabledDescription";

	/**
	 * A place to specify the name of a rollover icon to depict this action.
	 * 
	 */
	public static final String ROLLOVER_ICON_NAME = "RolloverIconName";

	/**
	 * A place to specify the name of the group to which this action belongs.
	 * 
	 */
	public static final String GROUP_NAME = "GroupName";

	/**
	 * Specify the type of action. Definitions of recognized type are contained
	 * here.
	 * 
	 */
	public static final String TYPE = "Type";

	/**
	 * The type of a normal action.
	 * 
	 */
	public static final String TYPE_NORMAL = "normal";

	/**
	 * The type for a boolean action.
	 * 
	 */
	public static final String TYPE_BOOLEAN = "boolean";

	/**
	 * The text alignment.
	 * 
	 */
	public static final String TEXT_ALIGNMENT = "TextAlignment";

	/**
	 * The right alignment.
	 * 
	 */
	public static final String ALIGNMENT_RIGHT = "SwingConstants.RIGHT";

	/**
	 * The left alignment.
	 * 
	 */
	public static final String ALIGNMENT_LEFT = "SwingConstants.LEFT";

	/**
	 * The leading alignment.
	 * 
	 */
	public static final String ALIGNMENT_LEADING = "SwingConstants.LEADING";

	/**
	 * The trailing alignment.
	 * 
	 */
	public static final String ALIGNMENT_TRAILING = "SwingConstants.TRAILING";

	/**
	 * The center alignment.
	 * 
	 */
	public static final String ALIGNMENT_CENTER = "SwingConstants.CENTER";

    /**
     * A place to specify the fully qualified class name of the class
     * that generates the action under any given circumstances. This value
     * can be used for compound actions.
     * 
     */
    public static final String COMMAND_CLASS = "CommandClass";

    /**
     * A property for an action that represents a URL.
     * 
	 */
    public static final String URL = "URL";

    /**
     * The text for the alternate description of the action. This might be the
     * alt data that will show up when the pointing device hovers on the
     * action.
     *  
     */
    public static final String ALTERNATE_TEXT = "AlternateText";

    /**
     * The target frame of an action.
     * 
	 */
    public static final String TARGET = "Target";

    /**
     * The default color map for a compound action. This is used for icons.
     * 
	 */
    public static final String STYLE_MAP = "StyleMap";

    /**
     * The index of the mnemonic character as an <code>Integer.</code> The
     * value represents the offset in the label for the mnemonic character. A -1
     * indicates that no mnemonic exists.
     * 
     */
    public static final String MNEMONIC_INDEX = "MnemonicIndex";

}
