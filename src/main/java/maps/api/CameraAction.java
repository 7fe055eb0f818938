package maps.api;

/**
 * A camera move built by MapProvider (createCenterAction, createBoundsAction); the map's
 * moveCamera and animateCamera carry it out.
 */
public interface CameraAction {
}
