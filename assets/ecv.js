// Bridge between the pages and the app, loaded by every page the viewer renders (PageBase.getHtml).
// cordova.exec(success, fail, service, action, args) goes to the web view's _cordovaNative interface,
// which calls the named plugin's execute(action, args, callbackContext); the plugin answers through
// cordova.callbackFromNative(callbackId, ok, message). Each ECVNavigation action has a global
// function of the same name that passes its arguments on: linkMe(1001), launchGame(5, 2), ...
var cordova = {
    callbacks: {},
    nextId: 1,
    exec: function (success, fail, service, action, args) {
        var id = service + cordova.nextId++;
        if (success || fail) cordova.callbacks[id] = {success: success, fail: fail};
        _cordovaNative.exec(service, action, JSON.stringify(args || []), id);
    },
    callbackFromNative: function (id, ok, message) {
        var callback = cordova.callbacks[id];
        delete cordova.callbacks[id];
        if (callback && (ok ? callback.success : callback.fail)) (ok ? callback.success : callback.fail)(message);
    }
};

['linkMe', 'linkNext', 'linkPrev', 'linkCalendar', 'linkQRCode', 'linkMap', 'linkOfflineMap', 'linkNative',
    'audioHandler', 'navigatePackContent', 'navigateSightContent', 'navigateNationalValueContent',
    'navigateTourContent', 'navigateGameContent', 'navigateTourItemContent', 'launchTour', 'downloadTour',
    'deleteTour', 'updateTour', 'tourOnMap', 'launchGame', 'downloadGame', 'deleteGame', 'updateGame', 'newGame',
    'showScoreBoard', 'gpsCoordinate', 'linkLeafletMap', 'linkOrderType', 'linkCalculatorID', 'linkFileDownload',
    'linkContentCategory', 'linkPic', 'playAudio', 'linkParent', 'linkChildren', 'linkNavigation'
].forEach(function (action) {
    window[action] = function () {
        cordova.exec(null, null, 'ECVNavigation', action, Array.prototype.slice.call(arguments));
    };
});

// A list page asks for its next items when scrolled to the bottom; one whose first items do not
// fill the screen can't be scrolled, so it asks once when loaded.
if (window.jQuery) {
    $(function () {
        $(window).scroll();
    });
}
