package parser;

import app.parser3.YoungModeIndexParser;

/**
 * Entries of the index page (name and id of each rank entry); read as in YoungModeIndexParser.
 */
public class IndexParser extends YoungModeIndexParser {}
