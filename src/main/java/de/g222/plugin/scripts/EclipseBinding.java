package de.g222.plugin.scripts;

/**
 * The object that scripts reach under the name "EclipseUI".
 */
public class EclipseBinding {
}
