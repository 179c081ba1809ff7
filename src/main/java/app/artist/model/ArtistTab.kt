/*
 * Holds one tab's type, which ArtistFragment fills with string resource ids.
 */
package app.artist.model

class ArtistTab(var type: Int)
