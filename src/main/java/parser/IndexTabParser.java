package parser;

import app.parser3.YoungmodeIndexParser2;

/**
 * Tabs of the index page (label and id of each); read as in YoungmodeIndexParser2.
 */
public class IndexTabParser extends YoungmodeIndexParser2 {}
