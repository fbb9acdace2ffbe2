// The tab bar of the five tab pages: a button for each tab, each asking the app to show it.
(function () {
  var nav = document.createElement('nav');
  [['home', 'Início'], ['withdraw', 'Saque'], ['rank', 'Ranking'], ['profile', 'Perfil'], ['invite', 'Convidar']].forEach(function (tab) {
    var button = document.createElement('button');
    button.textContent = tab[1];
    button.onclick = function () { Android.navigateToTab(tab[0]); };
    nav.appendChild(button);
  });
  document.body.appendChild(nav);
})();
