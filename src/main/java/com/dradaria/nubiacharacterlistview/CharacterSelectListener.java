package com.dradaria.nubiacharacterlistview;

/**
 * A listener & callback that notifies when a character is selected in the NubiaCharacterListView
 * if onCharacterSelect() returns true that means the selectedItem is valid
 */
public interface CharacterSelectListener {
    /**
     * Returning false leaves selectedIndex unchanged, but the popup has already been shown.
     */
    boolean onCharacterSelect();

}
