/*
 * Lists seven modules, each tied to a fixed lowercase package-name string.
 */
package app.elnovia

enum class FeatureModule(val packageName: String) {
    PrineVel("prinevel"),
    TeldaLia("teldalia"),
    Upload("upload"),
    Service("svc"),
    RenneNia("rennenia"),
    Error("error"),
    GaldeLia("galdelia");
}
