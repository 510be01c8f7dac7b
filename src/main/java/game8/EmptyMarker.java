package game8;

// Empty marker class
public final class EmptyMarker {}
